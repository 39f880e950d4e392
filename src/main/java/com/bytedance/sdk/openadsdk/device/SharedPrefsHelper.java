/*
 * Typed get and put wrappers over one key-value store. Each wrapper is bound to a fixed decoded
 * key or to a key built from a caller's suffix. The store is chosen on every call: the
 * cross-process store in multi-process mode, otherwise the local preferences instance taken from
 * the app context. Every failure is swallowed, so reads return their default and writes are
 * dropped. String reads and all writes also skip empty keys.
 */
package com.bytedance.sdk.openadsdk.device;

import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util3.PrefsStore;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.store.CrossProcessStore;

public class SharedPrefsHelper {
    public static void putString(String value) {
        putStringInternal(StringDecoder.decode(""), value);
    }

    /**
     * Builds the key with the same call as putLongKeyed, so a value written there with a suffix is
     * read back here with the same suffix. It returns 0 when the key is absent.
     */
    public static long getLong(String keySuffix) {
        return getLongInternal(StringAppender.concat("", new StringBuilder(), keySuffix), 0);
    }

    public static void putStringSecond(String value) {
        putStringInternal(StringDecoder.decode(""), value);
    }

    public static void putStringThird(String value) {
        putStringInternal(StringDecoder.decode(""), value);
    }

    public static void putStringFourth(String value) {
        putStringInternal(StringDecoder.decode(""), value);
    }

    /**
     * Returns false when the key is absent or the read fails.
     */
    public static boolean getBoolean() {
        return getBooleanInternal(StringDecoder.decode(""), false);
    }

    public static long getLongSecond() {
        return getLongInternal(StringDecoder.decode(""), 0);
    }

    public static long getLongThird() {
        return getLongInternal(StringDecoder.decode(""), 0);
    }

    public static void putStringValue(String value) {
        putStringInternal(StringDecoder.decode(""), value);
    }

    public static String getStringValue() {
        return getStringInternal(StringDecoder.decode(""), "");
    }

    /**
     * Unlike the other string getters this one passes null as the default. It still returns "" if
     * the key is empty, because of the guard in getStringInternal.
     */
    public static String getString() {
        return getStringInternal(StringDecoder.decode(""), null);
    }

    public static String getStringSecond() {
        return getStringInternal(StringDecoder.decode(""), "");
    }

    public static String getStringThird() {
        return getStringInternal(StringDecoder.decode(""), "");
    }

    public static String getStringFourth() {
        return getStringInternal(StringDecoder.decode(""), "");
    }

    public static void putStringFifth(String value) {
        putStringInternal(StringDecoder.decode(""), value);
    }

    /**
     * An empty suffix still produces a key through the same concatenation as getLong, so the
     * empty-key guard depends on that result.
     */
    public static void putLongKeyed(long value, String keySuffix) {
        putLongInternal(StringAppender.concat("", new StringBuilder(), keySuffix), value);
    }

    public static long getLongValue() {
        return getLongInternal(StringDecoder.decode(""), 0);
    }

    public static void putLongSecond(long value) {
        putLongInternal(StringDecoder.decode(""), value);
    }

    public static void putLong(long value) {
        putLongInternal(StringDecoder.decode(""), value);
    }

    public static void putInt(int value) {
        putIntInternal(StringDecoder.decode(""), value);
    }

    public static void putLongThird(long value) {
        putLongInternal(StringDecoder.decode(""), value);
    }

    public static void putBoolean(boolean value) {
        putBooleanInternal(StringDecoder.decode(""), value);
    }

    // Reads go to the cross-process store in multi-process mode, otherwise to the local preferences.
    private static long getLongInternal(String key, long defaultValue) {

        try {

            if (MultiProcessUtils.isMultiProcess()) {
                return CrossProcessStore.getLong(key, defaultValue);
            }

            return PrefsStore.getInstance("", AppContextHolder.getContext()).getLong(key, defaultValue);
        } catch (Throwable unused) {
        }
        // This line is reached only after an exception, so a failed read looks the same to callers
        // as a missing key.
        return defaultValue;
    }

    /**
     * Unlike the string read, there is no empty-key guard here, so an empty key is looked up as it
     * is.
     */
    private static boolean getBooleanInternal(String key, boolean defaultValue) {

        try {

            if (MultiProcessUtils.isMultiProcess()) {
                return CrossProcessStore.getBoolean(key, defaultValue);
            }

            // Reads through the wrapped preferences field directly instead of a wrapper method.
            return PrefsStore.getInstance("", AppContextHolder.getContext()).prefs.getBoolean(key, defaultValue);
        } catch (Throwable unused) {
        }
        return defaultValue;
    }

    private static String getStringInternal(String key, String defaultValue) {
        // An empty key returns "" even when the caller's default is null. For example, getString
        // would give "" here rather than null.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {

            if (MultiProcessUtils.isMultiProcess()) {
                return CrossProcessStore.getString(key, defaultValue);
            }

            return PrefsStore.getInstance("", AppContextHolder.getContext()).getStringWithDefault(key, defaultValue);
        } catch (Throwable unused) {
            // A failure returns the caller's default, which may be null, unlike the empty-key case
            // above.
            return defaultValue;
        }
    }

    private static void putLongInternal(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {

            if (MultiProcessUtils.isMultiProcess()) {
                CrossProcessStore.putLong(key, value);
                // The return keeps a value in only one store per call. Without it, a multi-process
                // write would also land in the local preferences.
                return;
            }

            PrefsStore.getInstance("", AppContextHolder.getContext()).putLong(key, value);

        } catch (Throwable e) {

        }
    }

    private static void putBooleanInternal(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {

            if (MultiProcessUtils.isMultiProcess()) {
                CrossProcessStore.putBoolean(key, value);
                return;
            }

            // apply() commits the edit in memory at once and writes it to disk in the background,
            // so the method returns before the value is persisted.
            PrefsStore.getInstance("", AppContextHolder.getContext()).prefs.edit().putBoolean(key, value).apply();


        } catch (Throwable e) {

        }
    }

    private static void putIntInternal(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {

            if (MultiProcessUtils.isMultiProcess()) {
                CrossProcessStore.putInt(key, value);
                return;
            }

            PrefsStore.getInstance("", AppContextHolder.getContext()).putInt(key, value);

        } catch (Throwable e) {

        }
    }

    /**
     * The value is handed to the store as given, including null. What null does there depends on
     * that store.
     */
    private static void putStringInternal(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {

            if (MultiProcessUtils.isMultiProcess()) {
                CrossProcessStore.putString(key, value);
                return;
            }

            PrefsStore.getInstance("", AppContextHolder.getContext()).putString(key, value);


        } catch (Throwable e) {

        }
    }
}
