/*
 * Writes a per-install UUID into the given JSON object, reading it from a private preference store
 * and creating and saving a new one when the stored value fails DeviceIdLoader.isValidUuid.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DeviceUuidParam extends DeviceInfoCollector {

    public final Context context;

    public DeviceUuidParam(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    public boolean fillInfo(JSONObject jsonObject) throws JSONException {

        SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);

        String uid = sharedPreferences.getString(StringDecoder.decode(""), null);

        if (!DeviceIdLoader.isValidUuid(uid)) {

            // The random UUID is assigned before loadOrPersist, so if that call throws the fresh
            // UUID is still saved and used; otherwise the value it returns replaces it. apply
            // writes the preference in the background.
            try {
                uid = UUID.randomUUID().toString();
                uid = loadOrPersist(StringDecoder.decode(""), uid);
            } catch (Exception ignored) {
            }
            sharedPreferences.edit().putString(StringDecoder.decode(""), uid).apply();
        }

        jsonObject.put(StringDecoder.decode(""), uid);

        return true;
    }
}
