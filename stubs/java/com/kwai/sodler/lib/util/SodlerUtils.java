// Stand-in for the sodler plugin loader's utilities: a per-install key kept in the app's preferences.
package com.kwai.sodler.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SodlerUtils {
    public static String getUniqueKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sodler", Context.MODE_PRIVATE);
        String key = prefs.getString("unique_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            prefs.edit().putString("unique_key", key).apply();
        }
        return key;
    }
}
