package app;

import android.os.Process;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/** The collection stamp put into each report: which process collected it and when. */
public final class Checksum {
    private Checksum() {
    }

    public static JSONObject RecordCollect(JSONObject extra) {
        JSONObject stamp = extra == null ? new JSONObject() : extra;
        try {
            stamp.put("pid", Process.myPid());
            stamp.put("uptime", SystemClock.uptimeMillis());
        } catch (JSONException ignored) {
        }
        return stamp;
    }
}
