package payload;

public interface DialogOptions {
}
