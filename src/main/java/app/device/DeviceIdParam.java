/*
 * DeviceIdParam adds a persistent random device id to a collected-info JSON object. The first call
 * in the process reads the id from the configured SharedPreferences. If none is stored, it creates
 * a UUID and saves it. Every call, including the first, logs how long this took and then copies
 * the held id into the object.
 */
package app.device;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public final class DeviceIdParam extends DeviceInfoCollector {

    public final AppConfig config;

    public DeviceIdParam(AppConfig config) {
        super(true, false);
        this.config = config;
    }

    @Override
    public boolean fillInfo(JSONObject object) throws
            JSONException {
        SharedPreferences prefs = config.prefs;
        long start = SystemClock.elapsedRealtime();
        // read the stored id once; create and store a new one if none exists yet
        if (DeviceIdHolder.initialized.compareAndSet(false, true)
                && TextUtils.isEmpty(DeviceIdHolder.deviceId = prefs.getString(StringDecoder.decode(""), ""))) {
            DeviceIdHolder.deviceId = UUID.randomUUID().toString();
            // apply() writes asynchronously, so the new id is in memory at once even before it
            // reaches disk.
            prefs.edit().putString(StringDecoder.decode(""), DeviceIdHolder.deviceId).apply();
        }
        String deviceId = DeviceIdHolder.deviceId;
        long past = SystemClock.elapsedRealtime() - start;
        DebugLog.log(StringDecoder.decode(""),
                new StringBuilder(ComponentRegistry.TAG).append(StringDecoder.decode("")).append(past).append(StringDecoder.decode("")).toString(), null);
        // Returns false and adds nothing when no id is held, which happens for example when a
        // later call sees the holder still empty.
        if (!TextUtils.isEmpty(deviceId)) {
            object.put(StringDecoder.decode(""), deviceId);
            return true;
        }
        return false;
    }

}
