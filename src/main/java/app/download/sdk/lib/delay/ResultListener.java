package app.download.sdk.lib.delay;

public interface ResultListener {
    void onComplete(boolean success);
}
