package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for the TT ad SDK's ConfigStore (not in the first commit): the SDK's key-value settings,
// kept in SharedPreferences.
public class ConfigStore {

    private static volatile ConfigStore instance;
    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getSharedPreferences("tt_sdk_config", Context.MODE_PRIVATE);
    }

    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) instance = new ConfigStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public String getString(String key, String def) { return prefs.getString(key, def); }
    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    public void setBoolean(String key, boolean value) { putBoolean(key, value); }
    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public void setInt(String key, int value) { putInt(key, value); }
    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
}
