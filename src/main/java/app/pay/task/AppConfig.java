package app.pay.task;

/** Result codes of a payment hand-over, as the wallet's return address carries them. */
public enum AppConfig {
    STATUS_C(9000, "paid"),
    STATUS_I(8000, "processing"),
    STATUS_D(4000, "failed"),
    STATUS_G(6002, "error");

    public final int code;
    public final String message;

    AppConfig(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AppConfig fromCode(int code) {
        for (AppConfig status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return STATUS_D;
    }
}
