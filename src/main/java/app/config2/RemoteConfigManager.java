package app.config2;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Traffic control: the current host mapping and the failure/error counters that decide when a new
 * config is requested and when a mapped host is given up.
 */
public class RemoteConfigManager {
    public static final String TAG = "TrafficControl";
    public static final String PREFS_NAME = "traffic_control";
    public static final String VERSION_HEADER = "X-Traffic-Config-Version";

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public Context context;
    public boolean initialized;
    public boolean mainProcess;
    public boolean filterEnabled;
    public boolean monitoringEnabled = true;
    public ConfigProvider provider;
    public RemoteConfigStore store;
    public ConfigManager configManager;
    public ConfigFetcher fetcher;
    public int fetchCount;
    public long lastFetchTime;

    public int failureCount;
    public int errorCount;
    public final Map<String, Integer> failedPaths = new HashMap<>();
    public final Map<String, Integer> failedKeys = new HashMap<>();
    public final Map<String, Integer> errorPaths = new HashMap<>();
    public final Map<String, Integer> errorKeys = new HashMap<>();
    public final Map<String, Integer> hostFailures = new ConcurrentHashMap<>();

    private volatile TrafficConfig config;

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public TrafficConfig getConfig() {
        return config;
    }

    public Map<String, String> getHostMap() {
        TrafficConfig current = config;
        return current == null ? Collections.<String, String>emptyMap() : current.hostMap;
    }

    /** Takes a config's JSON; a mapped host starts with no failures. */
    public synchronized void apply(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        TrafficConfig parsed = TrafficConfig.fromJson(json);
        if (parsed == null) {
            return;
        }
        config = parsed;
        for (String target : parsed.hostMap.values()) {
            hostFailures.put(target, 0);
        }
    }

    /** Counts a failed request towards giving up the host, if the host is a mapping target. */
    public synchronized void onHostFailure(String host) {
        Integer failures = hostFailures.get(host);
        if (failures != null) {
            hostFailures.put(host, failures + 1);
        }
    }

    public synchronized void resetCounters() {
        failureCount = 0;
        errorCount = 0;
        failedPaths.clear();
        failedKeys.clear();
        errorPaths.clear();
        errorKeys.clear();
    }

    /** The key a request is counted under: its method and address without the query. */
    public String getRequestKey(okhttp3.Request request) {
        okhttp3.HttpUrl url = request.url();
        return request.method() + " " + url.scheme() + "://" + url.host() + url.encodedPath();
    }

    /** A reply may carry a newer config version (header {@value #VERSION_HEADER}): then a new config is asked for. */
    public void inspectResponse(okhttp3.Response response, String host) {
        TrafficConfig current = config;
        String version = response.header(VERSION_HEADER);
        if (current == null || TextUtils.isEmpty(version)) {
            return;
        }
        try {
            if (Long.parseLong(version.trim()) > current.version) {
                requestUpdate(true, 0L);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /** Asks for a new config now (force) or when the last fetch is old enough. */
    public void requestUpdate(boolean force, long delayMillis) {
        if (configManager != null) {
            configManager.fetch(force, delayMillis);
        }
    }
}
