package app.report2;

import android.content.Context;
import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote host lists of the location requests (a primary and a secondary list, used while they work),
 * replies kept for a short time per address, and the statistics queued for the next upload.
 */
public final class RemoteConfigManager {
    static final long RESPONSE_TTL_MILLIS = 10000L;

    /** One remote host list and whether it is in use. */
    public static final class HostList {
        public boolean active;
        public String hosts = "";
    }

    private static RemoteConfigManager instance;
    static final Map<String, HttpResponse2> responses = new ConcurrentHashMap<>();
    static final Map<String, Long> responseTimes = new ConcurrentHashMap<>();
    static final Map<String, Integer> keyFailures = new ConcurrentHashMap<>();

    public final Context context;
    public final HostList primaryHosts = new HostList();
    public final HostList secondaryHosts = new HostList();
    public final List<String> blockedHosts = new ArrayList<>();

    private RemoteConfigManager(Context context) {
        this.context = context;
    }

    public static synchronized RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfigManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    HostList hostsFor(int type) {
        return type == 2 ? secondaryHosts : primaryHosts;
    }

    /** Points the request at the type's remote host, if one is set and not blocked; returns that host. */
    public synchronized String applyHosts(HttpRequest request, int type) {
        HostList list = hostsFor(type);
        if (TextUtils.isEmpty(list.hosts) || blockedHosts.contains(list.hosts)) {
            return null;
        }
        request.url = list.hosts;
        return list.hosts;
    }

    /** A failed request takes the type's host list out of use. */
    public synchronized void reportResult(boolean failed, int type) {
        hostsFor(type).active = !failed;
    }

    public synchronized void clearPendingHost(int type) {
        hostsFor(type).hosts = "";
    }

    /** The host lists come from the server with the location settings; until then the default host is used. */
    public synchronized void fetchRemoteHosts(boolean force, int type) {
        HostList list = hostsFor(type);
        if (force) {
            list.active = false;
        }
    }

    public static String resolveUrl(String url, String key) {
        return url;
    }

    /** A reply to the same address within a short time is used again. */
    public static HttpResponse2 getCachedResponse(String url, String key) {
        if (TextUtils.isEmpty(key) || url == null) {
            return null;
        }
        Long time = responseTimes.get(url);
        if (time == null || System.currentTimeMillis() - time > RESPONSE_TTL_MILLIS) {
            responses.remove(url);
            return null;
        }
        return responses.get(url);
    }

    public static void cacheResponse(URL url, HttpResponse2 response) {
        if (url != null && response != null) {
            responses.put(url.toString(), response);
            responseTimes.put(url.toString(), System.currentTimeMillis());
        }
    }

    /** Drops the replies that are too old before a new one is read. */
    public static void beforeResponse() {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> entry : responseTimes.entrySet()) {
            if (now - entry.getValue() > RESPONSE_TTL_MILLIS) {
                responseTimes.remove(entry.getKey());
                responses.remove(entry.getKey());
            }
        }
    }

    public static void recordRequest(boolean failed, String key) {
        if (key == null) {
            return;
        }
        if (failed) {
            Integer count = keyFailures.get(key);
            keyFailures.put(key, count == null ? 1 : count + 1);
        } else {
            keyFailures.remove(key);
        }
    }

    /** Takes the queued statistics records. */
    public static List<Record> drainReports() {
        synchronized (AnalyticsReporter.pendingEvents) {
            List<Record> records = new ArrayList<>(AnalyticsReporter.pendingEvents);
            AnalyticsReporter.pendingEvents.clear();
            return records;
        }
    }
}
