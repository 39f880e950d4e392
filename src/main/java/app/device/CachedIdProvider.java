/*
 * Copies three ID strings cached in the config's SharedPreferences into the header under decoded
 * keys, then adds a stored long value. That long is forced to zero, both in the header and in the
 * preferences, whenever either of the first two IDs fails DeviceIdLoader.isNonZeroId.
 */
package app.device;

import android.content.SharedPreferences;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把缓存的ID写入header的收集器，ID无效时清除记录的值。
 */
public class CachedIdProvider extends DeviceInfoCollector {
    public final AppConfig config;

    public CachedIdProvider(AppConfig config) {
        super(true, false, false);
        this.config = config;
    }

    @Override
    public boolean fillInfo(JSONObject header) throws JSONException {
        SharedPreferences prefs = config.prefs;
        String primaryId = prefs.getString(StringDecoder.decode(""), null);
        String secondaryId = prefs.getString(StringDecoder.decode(""), null);
        String extraId = prefs.getString(StringDecoder.decode(""), null);
        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), primaryId);
        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), secondaryId);
        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), extraId);

        long savedValue = prefs.getLong(StringDecoder.decode(""), 0);
        long correctedValue = savedValue;
        // Only the primary and secondary IDs gate the reset. For example, a saved 5 with a failing
        // secondary ID becomes 0. The preference is written only when the saved value is nonzero,
        // so an already-zero value causes no write.
        if (!DeviceIdLoader.isNonZeroId(primaryId) || !DeviceIdLoader.isNonZeroId(secondaryId)) {
            if (savedValue != 0) {
                correctedValue = 0;
                prefs.edit().putLong(StringDecoder.decode(""), correctedValue).apply();
            }
        }
        header.put(StringDecoder.decode(""), correctedValue);
        return true;
    }
}
