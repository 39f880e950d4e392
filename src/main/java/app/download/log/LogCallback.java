package app.download.log;

import org.json.JSONObject;

/** Receives the engine's reports: what happened, for which url, with which data. */
public interface LogCallback {
    void onSuccess(int what, String url, JSONObject data);

    void onError(int what, String url, JSONObject error);

    /** An event of one download (by its id) with its values. */
    default void logEvent(int downloadId, String event, JSONObject values) {
        onSuccess(downloadId, event, values);
    }
}
