package app.report2;

/**
 * The location SDK's one exception: a missing or bad setting, or a failed request with its error
 * code, the server's ids and the texts shown for it.
 */
public class LocationException extends Exception {
    public String message;
    public int errorCode = 1000;
    public boolean cancelled;
    public String uniqueId = "";
    public String requestId = "";
    public String suggestion = "";
    public String detail = "";
    public String hint = "";
    public String description = "";

    public LocationException(String message) {
        super(message);
        this.message = message == null ? "" : message;
        this.detail = this.message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
