package app.pay.task;

/**
 * The payment SDK's result statuses (the resultStatus codes that a payment answers with).
 */
public enum AppConfig {
    STATUS_C(9000, "payment succeeded"),
    STATUS_I(8000, "payment being processed"),
    STATUS_D(4000, "payment failed"),
    STATUS_G(6002, "network error"),
    STATUS_CANCELED(6001, "payment cancelled");

    /** Where a result comes from; DEFAULT is the page closed before any result came. */
    public enum Source {
        DEFAULT
    }

    public final int code;
    public final String message;

    AppConfig(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AppConfig of(Source source) {
        return STATUS_CANCELED;
    }

    /** The status of a code; an unknown code counts as a failed payment. */
    public static AppConfig fromCode(int code) {
        for (AppConfig status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return STATUS_D;
    }
}
