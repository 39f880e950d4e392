/*
 * Adds the SIM country ISO code from TelephonyManager to the info object when it is not empty, and
 * always reports success.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SimCountryCollector extends DeviceInfoCollector {
    public final Context context;

    public SimCountryCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean fillInfo(JSONObject info) throws JSONException {
        String country = null;
        final TelephonyManager tm=(TelephonyManager)context.getSystemService(StringDecoder.decode(""));

        country = tm.getSimCountryIso();

        DeviceIdLoader.putIfNotEmpty(info, StringDecoder.decode(""), country);

        return true;
    }
}
