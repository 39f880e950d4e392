package callback;

public interface DialogFactory {
}
