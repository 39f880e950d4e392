package app.identity.device;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device-identity request of one app: its package names the app's entry in the shared id cache,
 * and the payload gathers the device's identifiers.
 */
public class DeviceInfo {
    public volatile String packageName = "";

    /** The key of this app's id in the id map shared through the system settings and the sdcard file. */
    public String getCachedId() {
        return packageName;
    }

    /**
     * The device's identifiers as one JSON text: IMEI, SIM serial, the ids other apps share, and the
     * device-fingerprint id in plain and in masked form.
     */
    public String buildPayload(Context context, boolean forceRefresh, boolean noStoredId) throws JSONException {
        if (forceRefresh) {
            DeviceIdentifiers.cachedDeviceId = "";
            DeviceIdentifiers.cachedEncodedId = "";
        }
        JSONObject payload = new JSONObject();
        payload.put("package", packageName);
        putIfNotEmpty(payload, "imei", DeviceIdentifiers.getImei(context));
        putIfNotEmpty(payload, "iccid", DeviceIdentifiers.getSimSerial(context));
        if (noStoredId) {
            putIfNotEmpty(payload, "shared", DeviceIdentifiers.getDeviceInfoJson(context));
        }
        putIfNotEmpty(payload, "fp", DeviceIdentifiers.getDeviceId());
        putIfNotEmpty(payload, "fpMasked", DeviceIdentifiers.getObfuscatedDeviceId());
        return payload.toString();
    }

    private static void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }
}
