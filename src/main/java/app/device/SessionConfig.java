/*
 * SessionConfig is an immutable set of session settings whose boxed fields may each be null to
 * mean "not set". It can be shown as a string map or as a JSON object, and toString gives the JSON
 * text. SessionConfigStore.load rebuilds instances from stored JSON.
 */
package app.device;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public final class SessionConfig {

    public final String appId;
    public final String channel;
    /**
     * Boxed types are used so that "absent" (null) can be told apart from false, 0 or -1.
     */
    public final Boolean enabled;
    public final Long timeoutMs;
    public final Long retryCount;
    public final Integer version;
    public final Long maxSize;

    public SessionConfig(String appId,
                         String channel,
                         Boolean enabled,
                         Long timeoutMs,
                         Long retryCount,
                         Integer version,
                         Long maxSize) {
        this.appId = appId;
        this.channel = channel;
        this.enabled = enabled;
        this.timeoutMs = timeoutMs;
        this.retryCount = retryCount;
        this.version = version;
        this.maxSize = maxSize;
    }

    @NonNull
    public Map<String, String> toMap() {
        // String.valueOf on a null boxed field gives the text "null", so for the five non-string
        // fields putIfNotNull receives a non-null value. Only appId and channel can actually be
        // skipped.
        Map<String, String> m = new HashMap<String, String>();
        OaidFetcher.putIfNotNull(m, StringDecoder.decode(""), appId);
        OaidFetcher.putIfNotNull(m, StringDecoder.decode(""), channel);
        OaidFetcher.putIfNotNull(m, StringDecoder.decode(""), String.valueOf(enabled));
        OaidFetcher.putIfNotNull(m, StringDecoder.decode(""), String.valueOf(timeoutMs));
        OaidFetcher.putIfNotNull(m, StringDecoder.decode(""), String.valueOf(retryCount));
        OaidFetcher.putIfNotNull(m, StringDecoder.decode(""), String.valueOf(version));
        OaidFetcher.putIfNotNull(m, StringDecoder.decode(""), String.valueOf(maxSize));
        return m;
    }

    @NonNull
    public JSONObject toJson() {
        // Unlike toMap, the raw boxed values are passed here, so null fields are handled by
        // putJsonSafely rather than turned into text.
        JSONObject json = new JSONObject();
        OaidFetcher.putJsonSafely(json, StringDecoder.decode(""), appId);
        OaidFetcher.putJsonSafely(json, StringDecoder.decode(""), channel);
        OaidFetcher.putJsonSafely(json, StringDecoder.decode(""), enabled);
        OaidFetcher.putJsonSafely(json, StringDecoder.decode(""), timeoutMs);
        OaidFetcher.putJsonSafely(json, StringDecoder.decode(""), retryCount);
        OaidFetcher.putJsonSafely(json, StringDecoder.decode(""), version);
        OaidFetcher.putJsonSafely(json, StringDecoder.decode(""), maxSize);
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
