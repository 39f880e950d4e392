package callback;

public interface ActionCallback {
}
