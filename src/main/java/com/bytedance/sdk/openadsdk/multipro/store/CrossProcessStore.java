/*
 * Static client-side facade for reading and writing typed preference values through a
 * ContentResolver. Each call builds a URI from the authority base, the key and an optional
 * store-name suffix. Writes go out as update with a single ContentValues entry, and reads go out
 * as getType, whose string answer is parsed into the wanted type. Each public read, write and
 * remove first checks isReady, directly or through an overload, and swallows any Throwable, so a
 * failure becomes a silent no-op or returns the caller's default. Call setAppContext before use,
 * because isReady reports false until it has stored a context.
 */
package com.bytedance.sdk.openadsdk.multipro.store;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConfig;

import app.util3.Logger;
import app.crypto2.StringDecoder;

import app.text.StringAppender;

import java.util.HashSet;
import java.util.Set;

public class CrossProcessStore {

  /**
   * Context used to reach the ContentResolver. It holds the application context, so a short-lived
   * component passed to setAppContext is not kept alive, and it stays null until setAppContext
   * runs.
   */
  private static Context appContext;

  public static void setAppContext(Context appContext) {
    // Passing null stores whatever AppContextHolder currently holds, which may itself be null.
    CrossProcessStore.appContext = (appContext == null) ? AppContextHolder.getAppContext()
        : appContext.getApplicationContext();
  }

  /**
   * Needs both the stored context and AppContextHolder's context. It therefore stays false until
   * setAppContext has stored a non-null context, even though getContext could fall back. A false
   * result is logged and makes every caller return early or return its default.
   */
  public static boolean isReady() {
    if (appContext == null || AppContextHolder.getAppContext() == null) {
      Logger.error(
          StringDecoder.decode(
              ""));
      return false;
    }
    return true;
  }

  private static Context getContext() {
    return appContext == null ? AppContextHolder.getAppContext() : appContext;
  }

  /**
   * Base of every URI built here: the shared base from MultiProcessConfig followed by decoded path
   * pieces. Each operation then appends its own segments, key and store-name suffix.
   */
  private static String getAuthorityUri() {
    return MultiProcessConfig.baseUri +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("");
  }

  /**
   * Returns null when not ready or when getContentResolver throws, and every caller checks for
   * null before using it.
   */
  private static ContentResolver getResolver() {
    try {
      if (isReady()) {
        return getContext().getContentResolver();
      }
    } catch (Throwable e) {
    }
    return null;
  }

  /**
   * A null or empty store name adds nothing to the URI. Any other name becomes the suffix built by
   * StringAppender.
   */
  private static String keyPath(String name) {
    if (TextUtils.isEmpty(name)) {
      return "";
    } else {
      return StringAppender.appendAll("", new StringBuilder(), name);
    }
  }

  /**
   * Writes into the unnamed store by passing a null name.
   */
  public static synchronized void putString(String key, String value) {
    putString(null, key, value);
  }

  /**
   * There is no two-argument overload for floats. The write goes through update, and
   * PrefsProvider.update forwards to its insert. A failed write is silent because any Throwable is
   * swallowed.
   */
  public static synchronized void putFloat(String name, String key, Float value) {
    if (!isReady()) {
      return;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return;

      // URI shape shared by the typed setters and getters: authority, two decoded segments, the
      // key, then the store-name suffix from keyPath. Changing this order needs matching changes
      // in every read and in the path parsing on the provider side.
      Uri myUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      ContentValues cv = new ContentValues();
      cv.put(StringDecoder.decode(""), value);

      contentResolver.update(myUri, cv, null, null);
    } catch (Throwable t) {
    }
  }

  /**
   * Same flow as putFloat. A null value is put into ContentValues as null.
   */
  public static synchronized void putString(String name, String key, String value) {
    if (!isReady()) {
      return;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return;

      Uri myUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      ContentValues cv = new ContentValues();
      cv.put(StringDecoder.decode(""), value);

      contentResolver.update(myUri, cv, null, null);
    } catch (Throwable t) {
    }
  }

  /**
   * Delegates with a null name, so the value lands in the unnamed store.
   */
  public static synchronized void putInt(String key, Integer value) {
    putInt(null, key, value);
  }

  public static synchronized void putInt(String name, String key, Integer value) {
    if (!isReady()) {
      return;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return;

      Uri myUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      ContentValues cv = new ContentValues();
      cv.put(StringDecoder.decode(""), value);

      contentResolver.update(myUri, cv, null, null);
    } catch (Throwable t) {
    }
  }

  /**
   * Delegates with a null name, so the value lands in the unnamed store.
   */
  public static synchronized void putLong(String key, Long value) {
    putLong(null, key, value);
  }

  public static synchronized void putLong(String name, String key, Long value) {
    if (!isReady()) {
      return;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return;

      Uri myUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      ContentValues cv = new ContentValues();
      cv.put(StringDecoder.decode(""), value);

      contentResolver.update(myUri, cv, null, null);
    } catch (Throwable t) {
    }
  }


  /**
   * A null set throws inside the loop, and the catch turns that into a write that never happens.
   */
  public static synchronized void putStringSet(String name, String key, Set<String> value) {
    if (!isReady()) {
      return;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return;

      Uri myUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      ContentValues cv = new ContentValues();
      Set<String> insertStr = new HashSet();
      // Each element has a decoded substring replaced before serialisation, and getStringSet
      // reverses the same replacement on read, so the two pairs of arguments must stay mirrored.
      for (String str : value) {
        insertStr.add(
            str.replace(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ));
      }
      // HashSet.toString yields a bracketed, comma-separated form, for example [a, b] for elements
      // a and b, in no fixed order. getStringSet strips the brackets and splits this text back
      // into elements.
      cv.put(StringDecoder.decode(""), insertStr.toString());

      contentResolver.update(myUri, cv, null, null);
    } catch (Throwable t) {
    }
  }

  /**
   * Delegates with a null name, so the value lands in the unnamed store.
   */
  public static synchronized void putBoolean(String key, Boolean value) {
    putBoolean(null, key, value);
  }

  public static synchronized void putBoolean(String name, String key, Boolean value) {
    if (!isReady()) {
      return;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return;

      Uri myUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      ContentValues cv = new ContentValues();
      cv.put(StringDecoder.decode(""), value);

      contentResolver.update(myUri, cv, null, null);
    } catch (Throwable t) {
    }
  }

  /**
   * Reads from the unnamed store by passing a null name.
   */
  public static String getString(String key, String defVal) {
    return getString(null, key, defVal);
  }

  // Stored values are read back through ContentResolver.getType, which the provider answers with the value.
  public static String getString(String name, String key, String defVal) {
    if (!isReady()) {
      return defVal;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return defVal;

      Uri resultUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));
      String value = contentResolver.getType(resultUri);
      // A null answer, or one equal to a decoded marker, means nothing is stored, so the default
      // is returned.
      if (value == null || value.equals(StringDecoder.decode("")))
        return defVal;
      return value;
    } catch (Throwable t) {
      return defVal;
    }
  }

  /**
   * Returns defVal when the answer is missing, equals the marker, or fails the decoded pattern
   * check, as well as on any Throwable.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static Set<String> getStringSet(String name, String key, Set<String> defVal) {
    if (!isReady()) {
      return defVal;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return defVal;

      Uri resultUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      String value = contentResolver.getType(resultUri);
      if (value == null || value.equals(StringDecoder.decode("")))
        return defVal;
      if (!value.matches(StringDecoder.decode("")))
        return defVal;
      // Drops the first and last characters, which are the brackets written by HashSet.toString,
      // then splits the rest. For [a, b] the text left to split is a, b.
      String[] temp = value.substring(1, value.length() - 1).split(StringDecoder.decode(""));
      Set<String> getStr = new HashSet<>();
      for (String str : temp) {
        // Undoes the replacement applied per element in putStringSet.
        getStr.add(
            str.replace(
                StringDecoder.decode(""),
                StringDecoder.decode("")));
      }
      return getStr;
    } catch (Throwable t) {
      return defVal;
    }
  }

  public static int getInt(String name, String key, int defVal) {
    if (!isReady()) {
      return defVal;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return defVal;

      Uri resultUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      String value = contentResolver.getType(resultUri);
      if (value == null || value.equals(StringDecoder.decode("")))
        return defVal;
      // A non-numeric answer throws NumberFormatException, which the catch turns into defVal. For
      // example, 42 parses to 42, while abc yields defVal.
      return Integer.parseInt(value);
    } catch (Throwable t) {
      return defVal;
    }
  }

  public static float getFloat(String name, String key, float defVal) {
    if (!isReady()) {
      return defVal;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return defVal;

      Uri resultUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      String value = contentResolver.getType(resultUri);
      if (value == null || value.equals(StringDecoder.decode("")))
        return defVal;
      // As in getInt, an answer that will not parse as a float returns defVal.
      return Float.parseFloat(value);
    } catch (Throwable t) {
      return defVal;
    }
  }

  public static boolean getBoolean(String key, boolean defVal) {
    return getBoolean(null, key, defVal);
  }

  public static boolean getBoolean(String name, String key, boolean defVal) {
    if (!isReady()) {
      return defVal;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return defVal;

      Uri resultUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      String value = contentResolver.getType(resultUri);
      if (value == null || value.equals(StringDecoder.decode("")))
        return defVal;
      // parseBoolean never throws: only a case-insensitive true gives true. An answer such as yes
      // therefore gives false, not defVal.
      return Boolean.parseBoolean(value);
    } catch (Throwable t) {
      return defVal;
    }
  }

  public static long getLong(String key, long defVal) {
    return getLong(null, key, defVal);
  }

  public static long getLong(String name, String key, long defVal) {
    if (!isReady()) {
      return defVal;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return defVal;

      Uri resultUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      String value = contentResolver.getType(resultUri);
      if (value == null || value.equals(StringDecoder.decode("")))
        return defVal;
      // Long.parseLong rejects decimals, so an answer of 3.0 falls through to defVal.
      return Long.parseLong(value);
    } catch (Throwable t) {
      return defVal;
    }
  }

  /**
   * Unlike removeValue, the delete URI carries no key segment, only the store-name suffix.
   */
  public static void remove(String name) {
    if (!isReady()) {
      return;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return;

      Uri delUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + keyPath(name));

      contentResolver.delete(delUri, null, null);
    } catch (Throwable t) {
    }
  }

  /**
   * Sends the same keyed URI used by the typed getters and setters to delete. The returned count
   * is ignored.
   */
  public static void removeValue(String name, String key) {
    if (!isReady()) {
      return;
    }
    try {
      ContentResolver contentResolver = getResolver();

      if (contentResolver == null) return;

      Uri delUri = Uri.parse(getAuthorityUri()
          + StringDecoder.decode("")
          + StringDecoder.decode("")
          + key
          + keyPath(name));

      contentResolver.delete(delUri, null, null);
    } catch (Throwable t) {
    }
  }
}
