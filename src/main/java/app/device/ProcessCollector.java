package app.device;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Collects the name of the process the analytics run in. */
public class ProcessCollector extends DeviceInfoCollector {
    public final Context context;

    public ProcessCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean fillInfo(JSONObject json) throws JSONException {
        DeviceIdLoader.putIfNotEmpty(json, "process", AppInfoUtils.getProcessName(context));
        return true;
    }
}
