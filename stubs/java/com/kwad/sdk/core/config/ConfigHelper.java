// Stand-in for the KS ad SDK's config-item store (com.kwad.sdk.core.config.ConfigHelper): every config item
// registers here (taking the value of the config parsed so far); parse() sets their values from a config response, init() keeps that response in the
// SDK's preferences and load() restores it at the next start.
package com.kwad.sdk.core.config;

import android.content.Context;

import com.kwad.sdk.core.config.item.ConfigItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {
    private static final String PREFS = "ksadsdk_config";
    private static final String KEY = "config";
    private static final List<ConfigItem<?>> ITEMS = new CopyOnWriteArrayList<>();
    private static volatile JSONObject current = new JSONObject();

    public static void register(ConfigItem<?> item) {
        ITEMS.add(item);
        item.read(current);
    }

    public static void parse(JSONObject json) {
        current = json;
        for (ConfigItem<?> item : ITEMS) {
            item.read(json);
        }
    }

    public static JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (ConfigItem<?> item : ITEMS) {
            item.write(json);
        }
        return json;
    }

    public static void init(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, current.toString()).apply();
        }
    }

    public static void load(Context context) {
        if (context == null) {
            return;
        }
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (saved != null) {
            try {
                parse(new JSONObject(saved));
            } catch (JSONException ignored) {
            }
        }
    }
}
