package app.download.exception;

public class ResponseCodeException extends DownloadException {
    public final int index;

    public ResponseCodeException(int i, int i2, String str) {
        super(i, str);
        this.index = i2;
    }
}
