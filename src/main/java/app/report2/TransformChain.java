package app.report2;

/** The head of a payload pipeline: runs the steps it wraps. */
public final class TransformChain extends DataTransform {
    public TransformChain(DataTransform next) {
        super(next);
    }

    @Override
    protected byte[] process(byte[] data) {
        return data;
    }
}
