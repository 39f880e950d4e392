package callback;

/** Told whether a click may first show the ad SDK's own prompt. */
public interface ActionCallback {
    void onResult(boolean allowed);
}
