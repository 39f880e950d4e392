/*
 * Represents a tracked event as a random UUID id paired with a JSON payload, and turns it into or
 * out of one JSON string that holds both. The two factory methods differ only in what goes into
 * the payload. One records the current time, tag, label, the value parsed as a long, the network
 * type from the Context and the SDK version. The other records the current time, label, the raw
 * value, tag, start and end times and the SDK version. Both then copy every key of extras on top,
 * so an extras key that matches an earlier key replaces that entry.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class AdEvent implements AdItem {
    public final String id;
    public final JSONObject payload;

    public AdEvent(String id, JSONObject payload) {
        this.id = id;
        this.payload = payload;
    }

    /**
     * Returns null instead of throwing when the input is empty or malformed JSON, when the id is
     * missing or empty, or when the payload key does not hold a JSON object; the null fallback of
     * optString makes a missing id come back as null.
     */
    public static AdEvent parse(String serialized) {
        if (TextUtils.isEmpty(serialized)) return null;
        try {
            final JSONObject obj = new JSONObject(serialized);
            final String id = obj.optString(StringDecoder.decode(""), null);
            final JSONObject payload = obj.optJSONObject(StringDecoder.decode(""));
            if (TextUtils.isEmpty(id) || payload == null) {
                return null;
            }
            return new AdEvent(id, payload);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static AdEvent create(Context context, String tag, String label, String value, JSONObject extras) {
        return new AdEvent(UUID.randomUUID().toString(), buildPayload(context, tag, label, value, extras));
    }

    public static AdEvent createWithTimes(String tag, String label, String value, long startTime, long endTime, JSONObject extras) {
        return new AdEvent(UUID.randomUUID().toString(), buildTimedPayload(tag, label, value, startTime, endTime, extras));
    }

    /**
     * Each built-in entry is written before extras, so extras win on any key clash.
     */
    private static JSONObject buildPayload(Context context, String tag, String label, String value, JSONObject extras) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), System.currentTimeMillis());
            json.putOpt(StringDecoder.decode(""), tag);
            json.putOpt(StringDecoder.decode(""), label);
            json.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            try {
                // A value that is null or not a whole number, such as "12.5" or "abc", makes
                // parseLong throw and records 0 instead; "42" records 42.
                long longValue = Long.parseLong(value);
                json.putOpt(StringDecoder.decode(""), longValue);
            } catch (NumberFormatException e) {
                json.putOpt(StringDecoder.decode(""), 0L);
            }
            json.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            json.putOpt(StringDecoder.decode(""), AppUtils.getNetworkType(context));
            json.putOpt(StringDecoder.decode(""), AdSdkManager.getInstance().getSdkVersion());
            // Extras are copied by key with opt, so nested objects and arrays are added as the
            // same instances rather than copies.
            if (extras != null) {
                for (Iterator<String> iterator = extras.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    json.putOpt(key, extras.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    private static JSONObject buildTimedPayload(String tag, String label, String value, long startTime, long endTime, JSONObject extras) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), System.currentTimeMillis());
            json.putOpt(StringDecoder.decode(""), label);
            json.putOpt(StringDecoder.decode(""), value);
            json.putOpt(StringDecoder.decode(""), tag);
            // Start and end times are stored as given; nothing checks that the end follows the
            // start.
            json.putOpt(StringDecoder.decode(""), startTime);
            json.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            json.putOpt(StringDecoder.decode(""), endTime);
            json.putOpt(StringDecoder.decode(""), AdSdkManager.getInstance().getSdkVersion());
            if (extras != null) {
                for (Iterator<String> iterator = extras.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    json.putOpt(key, extras.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Returns null rather than an empty record when the id or payload is absent, so callers must
     * handle null.
     */
    public String serialize() {
        if (TextUtils.isEmpty(this.id) || this.payload == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(""), this.id);
            obj.put(StringDecoder.decode(""), this.payload);
        } catch (Throwable ignored) {
        }
        return obj.toString();
    }
}
