/*
 * In-process side of the store: each name maps to a private SharedPreferences file, with a memory
 * cache of key to value in front of it. The cache sits behind a SoftReference, so the collector
 * may drop it at any time, and each lookup then falls through to the file. putPref writes the file
 * and then the cache, and getPref answers from the cache or reads the file and caches the result.
 * Null and empty names are mapped to one default name, so cache and file agree.
 */
package com.bytedance.sdk.openadsdk.multipro.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsCache {

  /**
   * Outer map from store name to a map of key to the last written or read value. Because the
   * reference is soft, every reader checks both the reference and its target before use.
   */
  private static SoftReference<ConcurrentHashMap<String, Map<String, Object>>> cache = null;

  /**
   * Maps a null or empty name to a decoded default name. Every cache and file access goes through
   * it, so both use the same name.
   */
  private static String nonEmptyName(String name) {
    return TextUtils.isEmpty(name) ? StringDecoder.decode("") : name;
  }

  private static void clearMemory(String name) {
    if (cache != null && cache.get() != null) {
      Map<String, Object> hashMap = cache.get().get(nonEmptyName(name));
      if (hashMap != null) {
        hashMap.clear();
      }
    }
  }

  /**
   * Returns null for a null context, and callers that check for null treat this as a no-op or
   * return their default.
   */
  private static SharedPreferences getPrefs(Context context, String name) {
    if (context == null) {
      return null;
    }
    return context.getSharedPreferences(
        nonEmptyName(name),
        Context.MODE_PRIVATE
    );
  }

  private static Object getCached(String name, String key) {
    if (cache != null) {
      ConcurrentHashMap<String, Map<String, Object>> storeCache = cache.get();
      if (storeCache != null) {
        Map<String, Object> ret = storeCache.get(nonEmptyName(name));
        if (ret != null) {
          return ret.get(key);
        }
      }
    }
    return null;
  }

  /**
   * Skips the disk write when the cache already holds an equal value. value must be non-null,
   * because equals is called on it. apply writes in the background while the cache is updated at
   * once, so getPref sees the new value right away.
   */
  public static synchronized <T> void putPref(Context context, String name, String key,
      T value) {
    SharedPreferences prefs = getPrefs(context, name);
    if (prefs == null) {
      return;
    }

    if (value.equals(getCached(name, key))) {
      return;
    }

    SharedPreferences.Editor editor = prefs.edit();
    if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    }
    if (value instanceof String) {
      editor.putString(key, (String) value);
    }
    if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    }
    if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    }
    if (value instanceof Float) {
      editor.putFloat(key, (Float) value);
    }
    editor.apply();

    putCached(name, key, value);
  }

  private static String readString(Context context, String name,
      String key, String def) {
    SharedPreferences prefs = getPrefs(context, name);
    if (prefs == null) {
      return def;
    }
    return prefs.getString(key, def);
  }

  private static float readFloat(Context context, String name,
      String key, float def) {
    SharedPreferences prefs = getPrefs(context, name);
    if (prefs == null) {
      return def;
    }
    return prefs.getFloat(key, def);
  }

  private static int readInt(Context context, String name,
      String key, int def) {
    SharedPreferences prefs = getPrefs(context, name);
    if (prefs == null) {
      return def;
    }
    return prefs.getInt(key, def);
  }

  private static long readLong(Context context, String name,
      String key, long def) {
    SharedPreferences prefs = getPrefs(context, name);
    if (prefs == null) {
      return def;
    }
    return prefs.getLong(key, def);
  }

  private static boolean readBoolean(Context context, String name,
      String key, boolean def) {
    SharedPreferences prefs = getPrefs(context, name);
    if (prefs == null) {
      return def;
    }
    return prefs.getBoolean(key, def);
  }

  /**
   * Returns null when the key is absent or the type name matches none of the decoded names. The
   * defaults passed to the reads matter only if the key vanishes between the check and the read.
   * If the stored value's type differs from the one requested, SharedPreferences throws
   * ClassCastException, which is not caught here.
   */
  private static Object readValue(Context context, String name, String key,
      String type) {
    name = nonEmptyName(name);

    if (containsPref(context, name, key)) {

      if (type.equalsIgnoreCase(
          StringDecoder.decode(""))) {
        return readString(context, name, key, null);
      } else if (type.equalsIgnoreCase(StringDecoder.decode(""))) {
        return readBoolean(context, name, key, false);
      } else if (type.equalsIgnoreCase(StringDecoder.decode(""))) {
        return readInt(context, name, key, 0);
      } else if (type.equalsIgnoreCase(StringDecoder.decode(""))) {
        return readLong(context, name, key, 0L);
      } else if (type.equalsIgnoreCase(StringDecoder.decode(""))) {
        return readFloat(context, name, key, 0f);
      } else if (
          type.equalsIgnoreCase(StringDecoder.decode(""))) {
        return readString(context, name, key, null);
      }
    }
    return null;
  }

  public static boolean containsPref(Context context, String name, String key) {
    SharedPreferences prefs = getPrefs(context, name);
    return prefs != null && prefs.contains(key);
  }

  /**
   * Rebuilds the outer map when it was never built or its soft reference was cleared, so a write
   * after collection starts a fresh cache.
   */
  private static void putCached(String name, String key, Object value) {
    if (cache == null || cache.get() == null) {
      ConcurrentHashMap<String, Map<String, Object>> newCache = new ConcurrentHashMap<>();
      cache = new SoftReference<>(newCache);
    }

    name = nonEmptyName(name);
    ConcurrentHashMap<String, Map<String, Object>> storeCache = cache.get();
    if (storeCache.get(name) == null) {
      storeCache.put(name, new HashMap<String, Object>());
    }
    // A null value can be stored here. getCached then returns null, and the next getPref reads the
    // file again.
    storeCache.get(name).put(key, value);
  }

  /**
   * Writes the removal to the file first, then evicts the key from the cached map if one is
   * present. Any Throwable is swallowed.
   */
  public static void removePref(Context context, String name, String key) {
    try {
      SharedPreferences prefs = getPrefs(context, name);
      if (prefs == null) {
        return;
      }
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove(key);
      editor.apply();

      if (cache != null && cache.get() != null) {
        name = nonEmptyName(name);
        if (TextUtils.isEmpty(name)) {
          return;
        }
        Map<String, Object> hashMap = cache.get().get(name);
        if (hashMap == null || hashMap.size() == 0) {
          return;
        }
        hashMap.remove(key);

        if (cache != null && cache.get() != null) {
          // Puts the same map back under its name.
          cache.get().put(name, hashMap);
        }
      }
    } catch (Throwable t) {
    }
  }

  /**
   * context must be non-null: getPrefs returns null for it, and getAll would then throw.
   */
  public static Map<String, ?> getAllPrefs(Context context, String name) {
    SharedPreferences prefs = getPrefs(context, name);
    return prefs.getAll();
  }

  /**
   * Answers from the cache when it holds a non-null value; otherwise it reads through readValue
   * and caches the result. Results are turned into strings by concatenation, so an absent key
   * yields the string null.
   */
  public static String getPref(Context context, String name, String key, String type) {
    Object cache = getCached(name, key);
    if (cache != null) {
      return cache + "";
    }

    Object value = readValue(context, name, key, type);
    putCached(name, key, value);
    return value + "";
  }

  /**
   * Clears both the file and the cached map for the name. As with getAllPrefs, a null context
   * throws.
   */
  public static void clearPrefs(Context context, String name) {
    SharedPreferences prefs = getPrefs(context, name);
    SharedPreferences.Editor editor = prefs.edit();
    editor.clear();
    editor.apply();
    clearMemory(name);
  }
}
