package app.js.bridge;

/** Told of each bridge call that a page made and of each one that failed (1 bad message, 2 no handler, 3 no page). */
public interface DialogCallbacks {
    void onInvoked(String url, String method);

    void onInvokeFailed(String url, String method, int reason);
}
