/*
 * SessionConfigStore reads a SessionConfig back from a JSON string kept in private
 * SharedPreferences. The constructor opens the preferences file and load parses the stored value.
 * Keys missing from the JSON become null fields. An empty stored value or unparsable JSON makes
 * load return null.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public final class SessionConfigStore {

    public final SharedPreferences prefs;

    @WorkerThread
    public SessionConfigStore(Context context) {
        prefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    @Nullable
    @WorkerThread
    public SessionConfig load() {
        String raw = prefs.getString(StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(raw)) {
            try {
                JSONObject json = new JSONObject(raw);
                String appId = json.optString(StringDecoder.decode(""), null);
                String channel = json.optString(StringDecoder.decode(""), null);
                // has() is checked first so a missing key yields null rather than a default. A key
                // that is present but not numeric falls back to -1, and a non-boolean one falls
                // back to false.
                Boolean enabled = json.has(StringDecoder.decode("")) ? json.optBoolean(StringDecoder.decode("")) : null;
                Long timeoutMs = json.has(StringDecoder.decode("")) ? json.optLong(StringDecoder.decode(""), -1L) : null;
                Long retryCount = json.has(StringDecoder.decode("")) ? json.optLong(StringDecoder.decode(""), -1L) : null;
                Integer version = json.has(StringDecoder.decode("")) ? json.optInt(StringDecoder.decode(""), -1) : null;
                Long maxSize = json.has(StringDecoder.decode("")) ? json.optLong(StringDecoder.decode(""), -1L) : null;

                return new SessionConfig(appId, channel, enabled, timeoutMs, retryCount, version,
                        maxSize);
            } catch (JSONException e) {
                // A parse failure is only printed. Execution falls through to return null, the
                // same result as when nothing is stored.
                e.printStackTrace();
            }
        }
        return null;
    }
}
