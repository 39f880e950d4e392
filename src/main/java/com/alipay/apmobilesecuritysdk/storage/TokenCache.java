/*
 * Holds token fields for the whole process in static variables, plus a map of cached strings.
 * updateFrom copies fields in from a TokenInfo or ExtendedTokenInfo, toExtendedInfo packs them
 * back into a new object, and clear empties the map and sets every field to an empty string.
 * getCached and putCached prepend a decoded string to the caller's key before touching the map, so
 * both must be given the same unprefixed key. isFresh combines DeviceIdStore.getCacheDuration and
 * DeviceIdStore.getLongValue to decide whether a stored timestamp is within the allowed age.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import com.alipay.apmobilesecuritysdk.log.ReportWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Tokencache
 */
public final class TokenCache {

    public static String apdid;

    public static String utdid;

    public static String deviceId;

    public static String appName;

    public static String clientKey;

    /**
     * A HashMap, so null values are accepted; getCached turns a null or blank value into an empty
     * string.
     */
    public static Map<String, String> cache = new HashMap<String, String>();

    /**
     * get
     * 
     * @param key
     * @return 对象
     */
    public static synchronized String getCached(String key) {
        // Missing keys, null values and blank values all give "", so a caller can't tell an absent
        // entry from an empty one.
        key = StringDecoder.decode("") + key;
        if (cache.containsKey(key)) {
            String value = cache.get(key);
            if (AppUtils.isNotBlank(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * init
     */
    public static synchronized void init() {
    }

    /**
     * update from token info
     * 
     * @param ti
     */
    public static synchronized void updateFrom(TokenInfo ti) {
        // A TokenInfo carries only three fields, so deviceId and appName keep whatever they held
        // before.
        if (ti != null) {
            apdid = ti.apdid;
            utdid = ti.utdid;
            clientKey = ti.clientKey;
        }
    }

    /**
     * update from extended token info
     * 
     * @param ti
     */
    public static synchronized void updateFrom(ExtendedTokenInfo ti) {
        if (ti != null) {
            apdid = ti.apdid;
            utdid = ti.utdid;
            deviceId = ti.deviceId;
            appName = ti.appName;
            clientKey = ti.clientKey;
        }
    }

    /**
     * putCached
     * 
     * @param key
     * @param value
     */
    public static synchronized void putCached(String key, String value) {
        key = StringDecoder.decode("") + key;

        // put alone would replace an existing value; removing first reaches the same end state.
        if (cache.containsKey(key)) {
            cache.remove(key);
        }
        cache.put(key, value);
    }

    /**
     * isFresh
     * 
     * @param context
     * @param key
     * @return
     */
    public static synchronized boolean isFresh(Context context, String key) {

        boolean tokenFresh = false;

        long cacheDuration = 1000L * 60L * 60L * 24L;

        try {

            // A negative duration, or any error from the store, falls back to 24 hours (86,400,000
            // ms).
            cacheDuration = DeviceIdStore.getCacheDuration(context);
            if (cacheDuration < 0) {
                cacheDuration = 1000L * 60L * 60L * 24L;
            }
        } catch (Throwable e) {
            cacheDuration = 1000L * 60L * 60L * 24L;
        }

        try {
            // Elapsed time since the timestamp stored under key. A missing entry reads as 0,
            // making the difference the current epoch time, which far exceeds the window.
            long time = System.currentTimeMillis()
                    - DeviceIdStore.getLongValue(context, key);
            // Math.abs also counts a timestamp up to one window in the future as fresh. Example:
            // stored 3 hours ago gives 10,800,000 < 86,400,000, so true; stored 25 hours ago gives
            // 90,000,000, so false.
            if (Math.abs(time) < cacheDuration) {
                // 如果token时间小于1天，则token为新
                tokenFresh = true;
                return tokenFresh;
            }
        } catch (Throwable e) {
            ReportWriter.logThrowable(e);
        }

        return tokenFresh;

    }

    /**
     * getApdid
     * 
     * @return String
     */
    public synchronized static String getApdid() {
        return apdid;
    }

    /**
     * set apdid
     * 
     * @param apdid
     */
    public static void setApdid(String apdid) {
        TokenCache.apdid = apdid;
    }

    /**
     * getUtdid
     * 
     * @return String
     */
    public synchronized static String getUtdid() {
        return utdid;
    }

    /**
     * set utdid
     * 
     * @param utdid
     */
    public static void setUtdid(String utdid) {
        TokenCache.utdid = utdid;
    }

    /**
     * getClientKey
     * 
     * @return String
     */
    public synchronized static String getClientKey() {
        return deviceId;
    }

    /**
     * set clientKey
     * 
     * @param clientKey
     */
    public static void setClientKey(String clientKey) {
        TokenCache.clientKey = clientKey;
    }

    /**
     * getDeviceId
     * 
     * @return String
     */
    public synchronized static String getDeviceId() {
        return appName;
    }

    public static void setDeviceId(String deviceId) {
        TokenCache.deviceId = deviceId;
    }

    /**
     * getAppName
     * 
     * @return String
     */
    public synchronized static String getAppName() {
        return clientKey;
    }

    /**
     * set appName
     * 
     * @param appName
     */
    public static void setAppName(String appName) {
        TokenCache.appName = appName;
    }

    /**
     * toExtendedInfo
     * 
     * @return
     */
    public synchronized static ExtendedTokenInfo toExtendedInfo() {
        // Arguments follow the constructor's position order apdid, utdid, clientKey, deviceId,
        // appName, which ExtendedTokenStore.fromString also follows.
        return new ExtendedTokenInfo(apdid, utdid, clientKey, deviceId, appName);
    }

    /**
     * clear
     */
    public static void clear() {
        // Fields become empty strings, not null, so the getters return "" after a clear.
        cache.clear();
        apdid = "";
        utdid = "";
        deviceId = "";
        appName = "";
        clientKey = "";
    }
}
