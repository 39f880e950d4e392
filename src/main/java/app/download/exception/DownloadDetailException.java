package app.download.exception;

public class DownloadDetailException extends DownloadException {
    public String detail;

    public DownloadDetailException(String str) {
        this.detail = str;
    }
}
