package app.util;

import android.content.Context;

import ads.AppUtils;
import app.session2.SessionStore;

/**
 * Encrypted preferences of the payment SDK, kept through {@link AppUtils#writePreference}.
 */
public final class SecureStore {
    private static final String PREFS = "secure_store";

    public static void putEncryptedPreference(String prefsName, Context context, String key, String value) {
        if (SessionStore.appContext == null) SessionStore.appContext = context.getApplicationContext();
        AppUtils.writePreference(prefsName == null ? PREFS : prefsName, key, value, true);
    }

    public static String getEncryptedPreference(String prefsName, Context context, String key, String defValue) {
        if (SessionStore.appContext == null) SessionStore.appContext = context.getApplicationContext();
        String value = AppUtils.readPreference(prefsName == null ? PREFS : prefsName, key, true);
        return value == null ? defValue : value;
    }
}
