package callback;

public interface ResponseCallback {
    void onSuccess(String body);

    void onFailure(Throwable throwable);
}
