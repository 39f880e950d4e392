package app.config2;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last fetched traffic config (its JSON) in preferences; only the main process writes. */
public class RemoteConfigStore {
    static final String KEY_CONFIG = "traffic_config";

    private final SharedPreferences prefs;
    private final boolean mainProcess;

    public RemoteConfigStore(Context context, boolean mainProcess) {
        this.prefs = context.getSharedPreferences(RemoteConfigManager.PREFS_NAME, 0);
        this.mainProcess = mainProcess;
    }

    public String load() {
        return prefs.getString(KEY_CONFIG, null);
    }

    public void save(String json) {
        if (mainProcess) {
            prefs.edit().putString(KEY_CONFIG, json).apply();
        }
    }
}
