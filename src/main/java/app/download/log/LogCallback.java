package app.download.log;

import org.json.JSONObject;

/** Receives the engine's reports: what happened, for which url, with which data. */
public interface LogCallback {
    void onSuccess(int what, String url, JSONObject data);

    void onError(int what, String url, JSONObject error);
}
