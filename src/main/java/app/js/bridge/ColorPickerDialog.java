package app.js.bridge;

/** A failed bridge call: the code (-1 forbidden, -2 no such method, -4 no router) and its message. */
public class ColorPickerDialog extends RuntimeException {
    public final int code;

    public ColorPickerDialog(int code) {
        this(code, null);
    }

    public ColorPickerDialog(int code, String message) {
        super(message);
        this.code = code;
    }
}
