/*
 * Persists a five-field token record (apdid, utdid, clientKey, deviceId, appName) as one JSON
 * string through DeviceInfoStore, in two places: one store reached with a Context and one reached
 * without. save writes the same text to both, and clear writes an empty string to both. The load
 * variants differ only in which copy they read. load() reads the context-free copy, loadStored
 * reads only the context copy, and load(Context) prefers the context copy and falls back to the
 * other. Every reader hands the text to fromString to rebuild an ExtendedTokenInfo.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import com.alipay.apmobilesecuritysdk.persistence.DeviceInfoStore;
import com.alipay.apmobilesecuritysdk.log.ReportWriter;

import org.json.JSONObject;

/**
 * extended token store
 */
public final class ExtendedTokenStore {


    /**
     * fromString
     * 
     * @param data
     * @return ExtendedTokenInfo
     */
    public static ExtendedTokenInfo fromString(String data) {
        // Blank text and malformed JSON both end in null; a JSON error is logged first. optString
        // gives an empty string for any missing key, so a record lacking some fields still parses.
        try {
            if (!AppUtils.isBlank(data)) {
                JSONObject j = new JSONObject(data);

                // Each decoded key has to name the field at that constructor position;
                // TokenCache.toExtendedInfo shows the position order apdid, utdid, clientKey,
                // deviceId, appName.
                ExtendedTokenInfo ti = new ExtendedTokenInfo(
                        j.optString(StringDecoder.decode("")),
                        j.optString(StringDecoder.decode("")),
                        j.optString(StringDecoder.decode("")),
                        j.optString(StringDecoder.decode("")),
                        j.optString(StringDecoder.decode("")));
                return ti;
            }
        } catch (Exception e) {
            ReportWriter.logThrowable(e);
        }
        return null;
    }

    /**
     * reset
     */
    public synchronized static void reset() {
    }

    /**
     * clear
     */
    public synchronized static void clear(Context context) {
        DeviceInfoStore.store(context, StringDecoder.decode(""),
                StringDecoder.decode(""), "");
        DeviceInfoStore.store(StringDecoder.decode(""),
                StringDecoder.decode(""), "");
    }

    /**
     * save
     * 
     * @param context
     * @param ti
     */
    public synchronized static void save(Context context, ExtendedTokenInfo ti) {
        // A null ti throws NullPointerException at the first put. It is caught along with any JSON
        // error and logged, so neither copy is written and the caller sees no exception.
        try {
            JSONObject j = new JSONObject();
            j.put(StringDecoder.decode(""), ti.apdid);
            j.put(StringDecoder.decode(""), ti.utdid);
            j.put(StringDecoder.decode(""), ti.clientKey);
            j.put(StringDecoder.decode(""), ti.deviceId);
            j.put(StringDecoder.decode(""), ti.appName);
            String data = j.toString();
            // Writing identical text to both copies keeps load() and the fallback in load(Context)
            // consistent with the latest save.
            DeviceInfoStore.store(context, StringDecoder.decode(""),
                    StringDecoder.decode(""), data);
            DeviceInfoStore.store(StringDecoder.decode(""),
                    StringDecoder.decode(""), data);
        } catch (Exception e) {
            ReportWriter.logThrowable(e);
        }
    }

    /**
     * load
     * 
     * @return
     */
    public synchronized static ExtendedTokenInfo load() {
        String dataStr = DeviceInfoStore.load(StringDecoder.decode(""),
                StringDecoder.decode(""));
        // The empty string left by clear counts as blank, so a cleared record reads as null here
        // rather than as an empty object.
        if (AppUtils.isBlank(dataStr)) {
            return null;
        }
        ExtendedTokenInfo ti = fromString(dataStr);
        return ti;

    }

    /**
     * load
     * 
     * @param context
     * @return
     */
    public synchronized static ExtendedTokenInfo load(Context context) {

        String dataStr = DeviceInfoStore.load(context, StringDecoder.decode(""),
                StringDecoder.decode(""));
        // The fallback runs only when the context copy is blank; a non-blank but malformed context
        // copy is not retried against the other store and gives null from fromString.
        if (AppUtils.isBlank(dataStr)) {
            dataStr = DeviceInfoStore.load(StringDecoder.decode(""),
                    StringDecoder.decode(""));

        }
        ExtendedTokenInfo ti = fromString(dataStr);
        return ti;
    }

    /**
     * load stored
     * 
     * @param context
     * @return
     */
    public synchronized static ExtendedTokenInfo loadStored(Context context) {
        String dataStr = DeviceInfoStore.load(context, StringDecoder.decode(""),
                StringDecoder.decode(""));
        if (AppUtils.isBlank(dataStr)) {
            return null;
        }
        else {
            return fromString(dataStr);
        }
    }

}
