/*
 * Wraps one SharedPreferences file per name and caches the instances in a static map, so repeated
 * lookups share one object. Every getter and setter swallows any Throwable: setters then do
 * nothing and getters return the given default. This also covers a store built with a null
 * context, whose prefs stays null.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PrefsStore {

    public SharedPreferences prefs;

    public PrefsStore(String name, Context ctx) {
        if(ctx != null){
            // Mode 0 is Context.MODE_PRIVATE; using the application context keeps the store from
            // holding an Activity.
            prefs = ctx.getApplicationContext().getSharedPreferences(name, 0);
        }
    }

    public static Map<String, PrefsStore> instances = new HashMap<>();

    public static PrefsStore getInstance(String name, Context context) {
        if(TextUtils.isEmpty(name)) {
            // An empty or null name falls back to a fixed default name.
            name = StringDecoder.decode("");
        }
        PrefsStore store = instances.get(name);
        // The first call for a name fixes its context; later calls reuse that instance even if it
        // was built with a null context.
        if(store == null) {
            store = new PrefsStore(name, context);
            instances.put(name, store);
        }
        return store;
    }

    public void putInt(@NonNull String key, int value) {
        try {
            // apply updates the in-memory values at once and writes to disk in the background,
            // without reporting errors.
            prefs.edit()
                    .putInt(key, value)
                    .apply();
        } catch (Throwable ex) {
        }
    }

    public void putLong(@NonNull String key, long value) {
        try {
            prefs.edit()
                    .putLong(key, value)
                    .apply();
        } catch (Throwable ex) {
        }
    }

    public void putString(@NonNull String key, @NonNull String value) {
        try {
            prefs.edit()
                    .putString(key, value)
                    .apply();
        } catch (Throwable ex) {
        }
    }

    public String getString(@NonNull String key) {
        try {
            // A missing key gives an empty string, not null.
            return getStringWithDefault(key, "");
        } catch (Throwable ex) {
        }
        return null;
    }

    public float getFloat(@NonNull String key, float defValue) {
        try {
            return prefs.getFloat(key, defValue);
        } catch (Throwable ex) {
        }
        return defValue;
    }

    public int getInt(@NonNull String key, int defValue) {
        try {
            return prefs.getInt(key, defValue);
        } catch (Throwable ex) {
        }
        return defValue;
    }

    public long getLong(@NonNull String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (Throwable ex) {
        }
        return defValue;
    }

    public String getStringWithDefault(@NonNull String key, @NonNull String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (Throwable ex) {
        }
        return defValue;
    }

    public void putStringSet(@NonNull String key, @NonNull Set<String> val) {
        try {
            prefs.edit()
                    .putStringSet(key, val)
                    .apply();
        } catch (Throwable ex) {
        }
    }

    public Set<String> getStringSet(@NonNull String key, @NonNull Set<String> defValue) {
        try {
            return prefs.getStringSet(key, defValue);
        } catch (Throwable ex) {
        }
        return defValue;
    }


}
