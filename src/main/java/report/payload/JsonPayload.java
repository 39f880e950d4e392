package report.payload;

import org.json.JSONException;
import org.json.JSONObject;

/** A report body being assembled; put ignores values JSON can't hold. */
public class JsonPayload {
    public JSONObject json;

    public JsonPayload(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JsonPayload put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }
}
