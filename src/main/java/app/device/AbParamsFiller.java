/*
 * Adds experiment-related values from the app configuration to an outgoing JSON object, one
 * decoded key per value, and skips each value that is null or empty.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AbParamsFiller extends DeviceInfoCollector {
    public final Context context;
    public final AppConfig abConfig;

    public AbParamsFiller(Context context,AppConfig abConfig) {
        // Passes the fixed flags true and false to the collector base class.
        super(true, false);
        this.context = context;
        this.abConfig = abConfig;
    }

    @Override
    public boolean fillInfo(JSONObject json) throws JSONException {
        if (!TextUtils.isEmpty(abConfig.initConfig.getAbClient())) {
            json.put(StringDecoder.decode(""), abConfig.initConfig.getAbClient());
        }
        if ((!TextUtils.isEmpty(abConfig.getAbVersion()))) {
            // The version is logged only while debug logging is on, and this happens before it is
            // written.
            if (Logger.debug) {
                Logger.logDebug(StringDecoder.decode("") + abConfig.getAbVersion(), null);
            }
            json.put(StringDecoder.decode(""), abConfig.getAbVersion());
        }
        if ((!TextUtils.isEmpty(abConfig.initConfig.getAbGroup()))) {
            json.put(StringDecoder.decode(""), abConfig.initConfig.getAbGroup());
        }
        if ((!TextUtils.isEmpty(abConfig.initConfig.getAbFeature()))) {
            json.put(StringDecoder.decode(""), abConfig.initConfig.getAbFeature());
        }
        // Always reports success, even when nothing was added because all four values were empty.
        return true;
    }
}
