package app.config2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The traffic-control config: which hosts map to which, and after how many failed requests (over how
 * many paths and request keys) a new config is requested.
 */
public class TrafficConfig {
    public Map<String, String> hostMap = new HashMap<>();
    public int failureThreshold = 3;
    public int failurePathThreshold = 1;
    public int failureKeyThreshold = 1;
    public int errorThreshold = 3;
    public int errorPathThreshold = 1;
    public int errorKeyThreshold = 1;
    public boolean inspectResponses;
    public String ignoredCodes = "";
    public long version;

    public static TrafficConfig fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            TrafficConfig config = new TrafficConfig();
            JSONObject hosts = json.optJSONObject("host_map");
            if (hosts != null) {
                for (Iterator<String> keys = hosts.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    config.hostMap.put(key, hosts.optString(key));
                }
            }
            config.failureThreshold = json.optInt("failure_count", config.failureThreshold);
            config.failurePathThreshold = json.optInt("failure_paths", config.failurePathThreshold);
            config.failureKeyThreshold = json.optInt("failure_keys", config.failureKeyThreshold);
            config.errorThreshold = json.optInt("error_count", config.errorThreshold);
            config.errorPathThreshold = json.optInt("error_paths", config.errorPathThreshold);
            config.errorKeyThreshold = json.optInt("error_keys", config.errorKeyThreshold);
            config.inspectResponses = json.optBoolean("inspect_responses", false);
            config.ignoredCodes = json.optString("ignored_codes", "");
            config.version = json.optLong("version", 0);
            return config;
        } catch (Exception e) {
            return null;
        }
    }
}
