/*
 * A DownloadException carrying a public detail string; its code stays zero.
 */
package app.download.exception;

public class DownloadDetailException extends DownloadException {
    public String detail;

    public DownloadDetailException(String detail) {
        this.detail = detail;
    }
}
