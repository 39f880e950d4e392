package app.device;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AbParamsFiller extends DeviceInfoCollector {
    public final Context context;
    public final FrameFooter abConfig;

    public AbParamsFiller(Context context,FrameFooter fetchResult) {
        super(true, false);
        this.context = context;
        this.abConfig = fetchResult;
    }

    @Override
    public boolean fillInfo(JSONObject json) throws JSONException {
        if (!TextUtils.isEmpty(abConfig.abSource.getAbClient())) {
            json.put(StringDecoder.decode(""), abConfig.abSource.getAbClient());
        }
        if ((!TextUtils.isEmpty(abConfig.getAbVersion()))) {
            if (Logger.debug) {
                Logger.logDebug(StringDecoder.decode("") + abConfig.getAbVersion(), null);
            }
            json.put(StringDecoder.decode(""), abConfig.getAbVersion());
        }
        if ((!TextUtils.isEmpty(abConfig.abSource.getAbGroup()))) {
            json.put(StringDecoder.decode(""), abConfig.abSource.getAbGroup());
        }
        if ((!TextUtils.isEmpty(abConfig.abSource.getAbFeature()))) {
            json.put(StringDecoder.decode(""), abConfig.abSource.getAbFeature());
        }
        return true;
    }
}
