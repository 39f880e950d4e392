/*
 * A device-info collector that stores the current network-type string in the shared JSON. It
 * leaves the key out when that string is empty and always reports success, so its loaded flag is
 * set after every run.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;

public class AndroidIdCollector extends DeviceInfoCollector {
    public final Context context;

    public AndroidIdCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean fillInfo(JSONObject data) throws JSONException {
        String netType = AppUtils.getNetworkTypeString(context);
        DeviceIdLoader.putIfNotEmpty(data, StringDecoder.decode(""), netType);
        return true;
    }
}
