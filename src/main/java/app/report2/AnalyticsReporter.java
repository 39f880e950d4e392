package app.report2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The location SDK's statistics: result codes of each locate step, queued as log records and sent with
 * the next statistics upload.
 */
public final class AnalyticsReporter {
    static final int MAX_PENDING = 50;

    public static volatile Context context;

    /** Preference keys of the service's counters (GPS sources, Wi-Fi scan origins). */
    public final String[] keys = {"gps_first", "gps_network", "gps_satellite", "wifi_original", "wifi_refresh", "wifi_switch"};
    public static final List<Record> pendingEvents = Collections.synchronizedList(new ArrayList<Record>());

    /** Queues a result code (with the server's message, if any). */
    public static void reportCode(String message, int code) {
        Context ctx = context;
        if (ctx == null || pendingEvents.size() >= MAX_PENDING) {
            return;
        }
        try {
            Record record = new Record(ctx, AppInfo.getAppKey(ctx), DeviceInfo3.getBestDeviceId(ctx), String.valueOf(code));
            if (message != null && !message.isEmpty()) {
                record.setContent(message);
            }
            pendingEvents.add(record);
        } catch (LocationException ignored) {
        }
    }

    /** Queues one session's usage: which GPS source and scan origin led, session and up time. */
    public static void reportUsage(Context ctx, int gpsSource, int wifiOrigin, long sessionTime, long uptime) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
        reportCode(gpsSource + "," + wifiOrigin + "," + sessionTime + "," + uptime, 2000);
    }

    /** Queues a server refusal (its message, detail and info). */
    public static void sendLog(String message, String detail, String info) {
        reportCode(message + "," + detail + "," + info, 2055);
    }

    /** Sends the queued records. */
    public static void flushPending(Context context) {
        Uploader.flushPending(new ArrayList<Record>(), context);
    }
}
