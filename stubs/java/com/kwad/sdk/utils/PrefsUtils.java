// Stand-in for the KS ad SDK's preference helper: the device id kept in the SDK's preferences, and the
// app info block a request carries.
package com.kwad.sdk.utils;

import android.content.Context;

import org.json.JSONObject;

public class PrefsUtils {
    private static final String PREFS = "ksadsdk_pref";

    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("device_id", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("device_id", deviceId).apply();
    }

    public static JSONObject getAppInfo(Context context) {
        JSONObject info = new JSONObject();
        if (context != null) {
            JsonUtils.putValue(info, "packageName", context.getPackageName());
            JsonUtils.putValue(info, "version", AppUtils.getAppVersion(context));
        }
        return info;
    }
}
