package app.report2;

/** Gzips the payload. */
public final class ZipCompressor extends DataTransform {
    public ZipCompressor() {
        super(null);
    }

    @Override
    protected byte[] process(byte[] data) throws Exception {
        try {
            return Codec.gzip(data);
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }
}
