package app.download.sdk.lib.delay;

public interface DelayCallback {
    void onResult(boolean yes);
}
