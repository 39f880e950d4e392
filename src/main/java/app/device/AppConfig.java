package app.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.embedapplog.InitConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

/**
 * The analytics SDK's configuration: the host's {@link InitConfig}, the SDK's stored state and
 * settings ({@link #prefs}), the custom header values ({@link #extraPrefs}), the last remote settings
 * and the cached A/B configuration.
 */
public class AppConfig {
    public final Application application;
    public final InitConfig initConfig;
    public final SharedPreferences prefs;
    public final SharedPreferences extraPrefs;
    public volatile JSONObject remoteConfig;
    public volatile JSONObject cache;

    public AppConfig(Application application, InitConfig initConfig) {
        this.application = application;
        this.initConfig = initConfig;
        this.prefs = application.getSharedPreferences("applog_config", Context.MODE_PRIVATE);
        this.extraPrefs = application.getSharedPreferences("applog_header", Context.MODE_PRIVATE);
    }

    /** True in the app's main process, where events are stored and sent; other processes hand them over. */
    public boolean isReady() {
        return TextUtils.equals(Application.getProcessName(), application.getPackageName());
    }

    public boolean isAbEnabled() {
        return initConfig.isAbEnable();
    }

    public int getSuccessRate() {
        return prefs.getInt(StringDecoder.decode(""), 0);
    }

    public String getAbVersion() {
        return prefs.getString(StringDecoder.decode(""), null);
    }

    public String getHeaderValue() {
        return extraPrefs.getString(StringDecoder.decode(""), null);
    }

    /** The A/B configuration last stored by {@link AbConfigSync}, parsed once. */
    public JSONObject getAbConfig() {
        JSONObject config = cache;
        if (config == null) {
            try {
                config = new JSONObject(prefs.getString(StringDecoder.decode(""), "{}"));
            } catch (JSONException e) {
                config = new JSONObject();
            }
            cache = config;
        }
        return config;
    }
}
