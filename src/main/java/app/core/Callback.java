package app.core;

public interface Callback {
    void onSuccess(LoadResult result);

    void onError(int code, String message, Throwable cause);
}
