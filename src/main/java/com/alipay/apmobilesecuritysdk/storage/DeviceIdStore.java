/*
 * Keeps a per-install identifier and a set of named string and number entries on the device.
 * getUuid caches the identifier in a static field. It fills that field from SharedPreferences or,
 * on first use, from a hashed random UUID that it writes back. Most put methods route through
 * putString(Context, String, String) to PlaceholderStore.write; putLong writes directly, turning
 * its number into decimal text under a prefixed key. getLongValue builds its key the same way, and
 * TokenCache.isFresh relies on it and on getCacheDuration to judge token age.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import device.placeholder.PlaceholderStore;

import java.util.UUID;

public class DeviceIdStore {

    /**
     * Process-wide cache of the identifier; once it holds a non-blank value, getUuid returns it
     * without touching storage. Being public and static, it can be reset from anywhere, which
     * makes the next getUuid call read from preferences again.
     */
    public static String uuid = null;

    /**
     * @param context
     * @return
     */
    public synchronized static String getUuid(Context context) {
        // The method is synchronized on the class, so two concurrent getUuid calls can't both find
        // the field blank and each generate a different identifier.
        if (AppUtils.isBlank(uuid)) {
            String keyName = StringDecoder.decode("");
            String keyValue = StringDecoder.decode("");
            // Mode 0 is MODE_PRIVATE; a missing key yields the empty-string default, which counts
            // as blank in the check below.
            uuid = context.getSharedPreferences(keyName, 0)
                    .getString(keyValue, "");
            if (AppUtils.isBlank(uuid)) {
                // Only reached when nothing non-blank was stored: a fresh random UUID is passed
                // through AppUtils.hashString before it becomes the identifier.
                String newUuid = AppUtils.hashString(UUID.randomUUID().toString());
                uuid = newUuid;
                String failMath = StringDecoder.decode("");
                String failBind = StringDecoder.decode("");
                // If hashing gave null, the field stays null and nothing is written, so the next
                // call goes through generation again.
                if (newUuid != null) {
                    SharedPreferences sp = context.getSharedPreferences(
                            failMath, 0);
                    SharedPreferences.Editor editor = sp.edit();
                    if (editor != null) {
                        editor.putString(failBind, newUuid);
                        // commit writes synchronously, so the new identifier is saved to the
                        // preference file before getUuid returns.
                        editor.commit();
                    }
                }
            }
        }

        return uuid;
    }

    /**
     * @param context
     * @return
     */
    public static long getCacheDuration(Context context) {
        // 24 hours in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
        long cacheDuration = 1000L * 60L * 60L * 24L;

        // the value read is discarded, so the default duration applies
        PlaceholderStore
                .read(context, StringDecoder.decode(""),
                        StringDecoder.decode(""));
        String durationStr = null;
        if (AppUtils.isNotBlank(durationStr)) {
            try {
                // A non-numeric string throws NumberFormatException, which is swallowed so the
                // 24-hour default stays.
                cacheDuration = Long.parseLong(durationStr);
            } catch (Exception e) {

            }
        }

        return cacheDuration;
    }

    /**
     * @param context
     * @param keyValue
     */
    public static void putString(Context context, String keyValue) {
        putString(context, StringDecoder.decode(""), keyValue);
    }

    /**
     * @param context
     * @param keyName
     * @param keyValue
     */
    public static void putLong(Context context, String keyName, long keyValue) {
        // getLongValue builds its lookup key the same way, prepending a decoded prefix to the
        // caller's name, so entries written here are read there by the same plain name.
        keyName = (StringDecoder.decode("") + keyName);
        // Numbers are kept as decimal text, e.g. 1700 becomes "1700", which getLongValue turns
        // back into a long with Long.parseLong.
        String value = String.valueOf(keyValue);
        PlaceholderStore.write(context, StringDecoder.decode(""), keyName,
                value);
    }

    /**
     * @param context
     * @param keyName
     * @param keyValue
     */
    public static void putString(Context context, String keyName,
                                 String keyValue) {
        PlaceholderStore.write(context, StringDecoder.decode(""), keyName,
                keyValue);
    }

    /**
     * @param context
     * @param status
     */
    public static void putBoolean(Context context, boolean status) {
        // The stored text is one of two decoded constants chosen by status, so anything reading it
        // compares against those strings rather than a boolean.
        putString(context, StringDecoder.decode(""),
                StringDecoder.decode(status ? "" : ""));
    }

    /**
     * @param context
     * @return
     */
    public static String getStoredString(Context context) {
        PlaceholderStore
                .read(context, StringDecoder.decode(""),
                        StringDecoder.decode(""));
        return null;
    }

    /**
     * @param context
     * @param deviceKey
     */
    public static void putDeviceKey(Context context, String deviceKey) {
        putString(context, StringDecoder.decode(""), deviceKey);
    }

    /**
     * @param context
     * @return
     */
    public static String getSessionId(Context context) {
        PlaceholderStore.read(context,
                StringDecoder.decode(""), StringDecoder.decode(""));
        return null;
    }

    /**
     * @param context
     * @param sessionId
     */
    public static void putSessionId(Context context, String sessionId) {
        putString(context, StringDecoder.decode(""), sessionId);
    }

    /**
     * @param context
     * @return
     */
    public static String getAppKey(Context context) {
        PlaceholderStore.read(context,
                StringDecoder.decode(""), StringDecoder.decode(""));
        return null;
    }

    /**
     * @param context
     * @param appKey
     */
    public static void putAppKey(Context context, String appKey) {
        putString(context, StringDecoder.decode(""), appKey);
    }

    /**
     * @param context
     * @param tag
     */
    public static void putTag(Context context, String tag) {
        putString(context, StringDecoder.decode(""), tag);
    }

    /**
     * @param context
     * @return
     */
    public static boolean isEnabled(Context context) {
        PlaceholderStore.read(context, StringDecoder.decode(""),
                StringDecoder.decode(""));
        return false;
    }

    /**
     * @param context
     * @param channel
     */
    public static void putChannel(Context context, String channel) {
        putString(context, StringDecoder.decode(""), channel);
    }

    /**
     * @param context
     * @param source
     */
    public static void putSource(Context context, String source) {
        putString(context, StringDecoder.decode(""), source);
    }

    /**
     * @param context
     * @param keyName
     * @return
     */
    public static long getLongValue(Context context, String keyName) {
        // The store name is decoded before the try; only the key building, the read and the parse
        // are guarded.
        String tag = StringDecoder.decode("");
        try {
            keyName = (StringDecoder.decode("") + keyName);
            // the value read is discarded
            PlaceholderStore.read(context, tag, keyName);
            String value = null;
            // A missing entry gives 0, which TokenCache.isFresh treats as a timestamp at epoch
            // zero, far outside any freshness window.
            if (AppUtils.isBlank(value)) {
                return 0L;
            }
            long l = Long.parseLong(value);
            return l;
        } catch (Throwable throwable) {
            return 0L;
        }
    }
}
