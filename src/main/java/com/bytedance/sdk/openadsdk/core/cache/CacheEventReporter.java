/*
 * Sends cache telemetry for an ad model through EventReporter.reportMapK: one event when a preload
 * starts, one with download and unzip durations, and one with an error code and optional message.
 * Each method first checks MaterialConfig.isEnabled(model) and sends nothing when that check is
 * false.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import android.content.Context;

import com.bytedance.sdk.openadsdk.cache3.EventReporter;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.MaterialConfig;

import app.crypto2.StringDecoder;

import java.util.HashMap;

/**
 * Cache Event Reporter
 *
 * Reports cache-related events
 */
public class CacheEventReporter {

    /**
     * Report the event sent when a preload starts
     */
    public static void reportCacheHit(Context context, AdModel model) {
        if (!MaterialConfig.isEnabled(model)) {
            return;
        }
        // Passes null as the extra map because this event carries no payload.
        EventReporter.reportMapK(context, model,
                StringDecoder.decode(""),
                StringDecoder.decode(""), null);
    }

    /**
     * Report timing statistics
     * Report download time and unzip time
     */
    public static void reportTiming(Context context, AdModel model, long downloadTime, long unzipTime) {
        if (!MaterialConfig.isEnabled(model)) {
            return;
        }
        // A new map is built on each call; UnzipTask passes the two durations in milliseconds, or
        // 0 when it has no TimeStats.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put(StringDecoder.decode(""), downloadTime);
        extra.put(StringDecoder.decode(""), unzipTime);

        EventReporter.reportMapK(context, model,
                StringDecoder.decode(""),
                StringDecoder.decode(""), extra);
    }

    /**
     * Report cache error event
     */
    public static void reportError(Context context, AdModel model, int errorCode, String message) {
        if (!MaterialConfig.isEnabled(model)) {
            return;
        }
        // message may be null, as some callers pass it, and HashMap stores that null value as it
        // is.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put(StringDecoder.decode(""), errorCode);
        extra.put(StringDecoder.decode(""), message);

        EventReporter.reportMapK(context, model,
                StringDecoder.decode(""),
                StringDecoder.decode(""), extra);
    }
}
