/*
 * A Throwable that also stores its message in a public field.
 */
package app.download.exception;

public class MessageThrowable extends Throwable {
    public String message;

    public MessageThrowable(String message) {
        super(message);
        this.message = message;
    }
}
