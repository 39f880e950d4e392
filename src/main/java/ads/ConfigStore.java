/*
 * Gives lazily created, process-wide access to one private SharedPreferences file, opened through
 * the application object, and writes strings into it.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

public class ConfigStore {
  public final SharedPreferences prefs;
  public static ConfigStore instance;
  public static final String prefsName = StringDecoder.decode("");
  public static final String SPKEY_OAID = "oaid";

  public ConfigStore() {
    prefs = AppHolder.getApplication().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
  }

  public static void putString(String key, String value) {
    // Null or empty values are dropped, so any value already stored under the key is kept.
    if (TextUtils.isEmpty(value)) return;
    getInstance().prefs.edit().putString(key, value).apply();
  }

  public static ConfigStore getInstance() {
    if (instance == null) {
      synchronized (ConfigStore.class) {
        if (instance == null) instance = new ConfigStore();
      }
    }
    return instance;
  }
}
