package app.report2;

/** One step of the log upload's payload pipeline; the wrapped step runs first. */
public abstract class DataTransform {
    public final DataTransform next;

    protected DataTransform(DataTransform next) {
        this.next = next;
    }

    public final byte[] apply(byte[] data) throws Exception {
        byte[] in = next == null ? data : next.apply(data);
        return in == null ? null : process(in);
    }

    protected abstract byte[] process(byte[] data) throws Exception;
}
