/*
 * Puts a device id into the info object. The Android secure setting value is used when
 * DeviceIdLoader accepts it. Otherwise the value comes from private preferences, and a new random
 * hex id is generated when that value is also invalid. A generated id is passed through
 * loadOrPersist and then saved back to the same preferences, so later calls reuse it.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DeviceIdCollector extends DeviceInfoCollector {
    public final Context context;

    public DeviceIdCollector(Context c) {
        super(false, false);
        context = c;
    }

    @Override
    public boolean fillInfo(JSONObject dst) throws JSONException {
        String secureId = null;
        try {
            secureId = Settings.Secure.getString(context.getContentResolver(),
                    StringDecoder.decode(""));
        } catch (final Exception e) {
            Logger.logError("", e);
        }

        String km_uniq_id = secureId;
        // A secure value that fails isValidUuid, or that equals one rejected value, falls back to
        // preferences.
        if (!DeviceIdLoader.isValidUuid(km_uniq_id) || StringDecoder.decode("").equals(km_uniq_id)) {
            SharedPreferences sp = context.getSharedPreferences(
                    StringDecoder.decode(""), Context.MODE_PRIVATE);
            km_uniq_id = sp.getString(StringDecoder.decode(""), null);
            if (!DeviceIdLoader.isValidUuid(km_uniq_id)) {
                SecureRandom sr = new SecureRandom();
                // A random number below 2^64 in hexadecimal, at most 16 characters long.
                km_uniq_id = new BigInteger(64, sr).toString(16);
                if (km_uniq_id.charAt(0) == '-') {
                    km_uniq_id = km_uniq_id.substring(1);
                }
                // Left-pad the random id with 'F' up to 13 characters
                int gap = 13 - km_uniq_id.length();
                // A 10-character id gets three leading 'F's. Ids of 13 or more characters are left
                // unchanged.
                if (gap > 0) {
                    StringBuilder sb = new StringBuilder();
                    while (gap > 0) {
                        sb.append('F');
                        --gap;
                    }
                    km_uniq_id = sb.append(km_uniq_id).toString();
                }
                try {
                    // The value loadOrPersist returns replaces the generated id. If it throws, the
                    // generated id is kept and saved as is.
                    km_uniq_id = loadOrPersist(StringDecoder.decode(""), km_uniq_id);
                } catch (Exception e) {
                }
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(StringDecoder.decode(""), km_uniq_id);
                edit.apply();
            }
        }
        dst.put(StringDecoder.decode(""), km_uniq_id);
        return true;
    }

}
