package app.download.exception;

public class BaseDownloadException extends DownloadException {
    public BaseDownloadException(int i, String str) {
        super(i, str);
    }
}
