package app.report2;

/** Stores a record as it is. */
public final class IdentityTransform extends DataTransform {
    public IdentityTransform() {
        super(null);
    }

    @Override
    protected byte[] process(byte[] data) {
        return data;
    }
}
