package app.ipc.service;

import org.json.JSONObject;

/** Told of a download's events and results, with their data. */
public interface TaskEventCallback {
    void onEvent(int taskId, String eventName, JSONObject extra);

    void onResult(int taskId, String eventName, JSONObject extra);
}
