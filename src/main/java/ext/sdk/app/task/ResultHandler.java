package ext.sdk.app.task;

import org.json.JSONObject;

/**
 * Receives the result of a task started for a page (success flag, result object, result code).
 */
public interface ResultHandler {
    void sendResult(boolean success, JSONObject result, String code);
}
