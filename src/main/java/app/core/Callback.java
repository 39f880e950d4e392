package app.core;

/** Told how an image request ended. */
public interface Callback {
    void onSuccess(LoadResult result);

    void onError(int code, String message, Throwable cause);
}
