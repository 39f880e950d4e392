/*
 * A DownloadException that keeps a separate response code alongside its own error code.
 */
package app.download.exception;

public class ResponseCodeException extends DownloadException {
    public final int responseCode;

    public ResponseCodeException(int code, int responseCode, String message) {
        super(code, message);
        this.responseCode = responseCode;
    }
}
