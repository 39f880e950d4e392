/*
 * A DownloadException whose only constructor requires both a code and a message.
 */
package app.download.exception;

public class BaseDownloadException extends DownloadException {
    public BaseDownloadException(int code, String message) {
        super(code, message);
    }
}
