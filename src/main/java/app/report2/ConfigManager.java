package app.report2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Network settings and bookkeeping of the location requests: which alternative paths (direct IP, IPv6,
 * remote hosts) are on, the metrics of past requests waiting to be reported in the next request's
 * headers, the request signatures to send, and per-host daily counts.
 */
public final class ConfigManager {
    static final String PREFS = "location_net";

    /** TLS options of the requests. */
    public static final class FeatureFlags {
        public static boolean useTlsFactory = true;
        public static boolean sessionCacheEnabled = true;
        public static int sessionCacheMaxSdk = 0;
    }

    public static volatile Context appContext;
    public static volatile int status;
    public static volatile int lastStatus;
    public static boolean fallbackEnabled;
    public static boolean extraEnabled;
    public static boolean extraFlag;
    public static int limitCount = 3;
    public static long timeoutMillis = 5000L;
    public static final Map<String, Long> throttledKeys = new ConcurrentHashMap<>();
    public static Map<String, Long> lastRequestTimes = new ConcurrentHashMap<>();
    public static final Queue<HttpRequester.RequestMetrics> queuedRecords = new ConcurrentLinkedQueue<>();
    static final Queue<HttpRequester.RequestSignature> signatures = new ConcurrentLinkedQueue<>();
    static final Map<String, Integer> hostFailures = new ConcurrentHashMap<>();
    static volatile boolean initialized;

    private ConfigManager() {
    }

    public static void initConfig() {
        initialized = true;
    }

    public static boolean isFeatureEnabled() {
        return status == 1;
    }

    public static boolean isSecondaryAllowed() {
        return extraEnabled;
    }

    public static boolean isRemoteHostsDisabled() {
        return !fallbackEnabled;
    }

    public static boolean isNetworkAllowed() {
        return extraEnabled;
    }

    public static boolean isPrimaryNetwork() {
        return status == 1;
    }

    public static String buildKey(String host, String suffix) {
        return host + "_" + suffix;
    }

    /** A per-key count of today, kept in the preferences. */
    public static final class CountRecord {
        public final String day;
        public final int count;

        CountRecord(String day, int count) {
            this.day = day;
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
    }

    public static CountRecord loadCountRecord(Context context, String key, String file) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS + file, Context.MODE_PRIVATE);
        String stored = prefs.getString(key, "");
        int split = stored.indexOf(':');
        if (split < 0 || !stored.substring(0, split).equals(today())) {
            return null;
        }
        try {
            return new CountRecord(today(), Integer.parseInt(stored.substring(split + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A finished request's metrics go to the next request's headers. */
    public static void enqueueRecord(HttpRequester.RequestMetrics metrics) {
        if (metrics != null && queuedRecords.size() < 10) {
            queuedRecords.add(metrics);
        }
    }

    /** A failed or slow request's metrics become a signature sent with a later request. */
    public static void mergeRecord(HttpRequester.RequestMetrics metrics) {
        if (metrics != null && signatures.size() < 10) {
            signatures.add(new HttpRequester.RequestSignature(metrics));
        }
    }

    public static HttpRequester.RequestSignature takeNextRecord() {
        return signatures.poll();
    }

    /** A sent signature is done when its request succeeded; otherwise it is sent again. */
    public static void updateRecords(boolean succeeded, HttpRequester.RequestSignature signature) {
        if (signature != null && !succeeded && signatures.size() < 10) {
            signatures.add(signature);
        }
    }

    /** Counts a direct-IP request towards today's count of its host. */
    public static void updateDefaultCount() {
        Context context = appContext;
        if (context == null) {
            return;
        }
        for (String host : hostFailures.keySet()) {
            String key = buildKey(host, "ip");
            CountRecord record = loadCountRecord(context, key, "");
            int count = record == null ? 1 : record.getCount() + 1;
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(key, today() + ":" + count).apply();
        }
    }

    /** A host that failed (or succeeded) on its alternative path; after limitCount failures it is throttled. */
    public static void recordRequest(boolean failed, String host) {
        if (host == null) {
            return;
        }
        if (!failed) {
            hostFailures.remove(host);
            throttledKeys.remove(host);
            return;
        }
        Integer failures = hostFailures.get(host);
        int count = failures == null ? 1 : failures + 1;
        hostFailures.put(host, count);
        if (count >= limitCount) {
            throttledKeys.put(host, System.currentTimeMillis());
        }
    }

    public static void reportEvent(String url, boolean retry, boolean failed, boolean hostChecked) {
        if (failed) {
            lastStatus = status;
        }
    }

    public static void fetchConfigAsync(String key, boolean useSession, String host, String ipHost, String virtualHost) {
        lastRequestTimes.put(key, System.currentTimeMillis());
    }

    public static long getLastTime(String key) {
        Long time = lastRequestTimes.get(key);
        return time == null ? 0L : time;
    }

    public static boolean isMarkedPending(String key) {
        return lastRequestTimes.containsKey(key);
    }

    /** A config older than the server's time stamp is fetched again. */
    public static boolean shouldRefresh(String key, long serverTime) {
        return getLastTime(key) < serverTime;
    }
}
