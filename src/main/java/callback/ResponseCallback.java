package callback;

public interface ResponseCallback {
}
