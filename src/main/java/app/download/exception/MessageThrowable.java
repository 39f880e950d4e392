package app.download.exception;

public class MessageThrowable extends Throwable {
    public String message;

    public MessageThrowable(String str) {
        super(str);
        this.message = str;
    }
}
