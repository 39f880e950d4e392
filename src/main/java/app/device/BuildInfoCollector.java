package app.device;

import android.annotation.SuppressLint;
import android.os.Build;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集上报: android version, device model, cpu abi
 */
public class BuildInfoCollector extends DeviceInfoCollector {
    public BuildInfoCollector() {
        super(true, false);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean fillInfo(JSONObject json) throws JSONException {
        json.put(StringDecoder.decode(""), StringDecoder.decode(""));
        json.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
        json.put(StringDecoder.decode(""), Build.VERSION.SDK_INT);
        json.put(StringDecoder.decode(""), Build.MODEL);
        json.put(StringDecoder.decode(""), Build.BRAND);
        json.put(StringDecoder.decode(""), Build.MANUFACTURER);
        json.put(StringDecoder.decode(""), Build.CPU_ABI);
        json.put(StringDecoder.decode(""), Build.SERIAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            json.put(StringDecoder.decode(""), Build.getSerial());
        }
        return true;
    }
}
