package app.download.model;

/** How opening an app or a link went: code 5 started, 6 failed; value tells the step. */
public class ResultStatus {
    public final int code;
    public final int value;
    public String message;

    public ResultStatus(int code, int value) {
        this.code = code;
        this.value = value;
    }
}
