package app.report2;

/** The body of a reply, as the reverse-geocode request reads it. */
public final class ResponseHolder {
    public final byte[] data;

    public ResponseHolder(byte[] data) {
        this.data = data;
    }
}
