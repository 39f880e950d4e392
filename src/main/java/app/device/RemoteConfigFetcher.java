/*
 * Periodically posts the validated device header to the settings URI and stores the remote config
 * that comes back. A fetch is due six hours after a timestamp kept in the config preferences, and
 * retries reuse RegisterSync's intervals. An accepted response replaces the in-memory remote
 * config, tells the data observer whether it changed, and persists a set of bounded interval, flag
 * and percentage settings.
 */
package app.device;

import android.content.SharedPreferences;

import com.bytedance.embedapplog.AppLog;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigFetcher extends FetchScheduler {

    public RemoteConfigFetcher(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public boolean needsNetworkCheck() {
        return true;
    }

    @Override
    public long getNextFetchTime() {
        SharedPreferences prefs = appState.appConfig.prefs;
        // 21600000 ms is 6 × 3600 × 1000. A missing timestamp reads as 0, which makes the fetch
        // due at once.
        return prefs.getLong(StringDecoder.decode(""), 0) + 21600000L; // 6小时
    }

    @Override
    public long[] getRetryIntervals() {
        return RegisterSync.retryIntervals;
    }

    @Override
    public boolean doFetch() throws JSONException {
        // 1. read header.
        JSONObject header = appState.deviceIdLoader.getValidData();
        // A fetch happens only with a nonzero ID status and a valid header. Otherwise the method
        // returns false, and the scheduler then picks a retry interval.
        if (appState.deviceIdLoader.getIdStatus() != 0 && header != null) {
            // 2. check whether it's time to fetch the request
            long rcFetchTime = (appState.appConfig.prefs.getLong(StringDecoder.decode(""), 0) + 21600000L);
            if (rcFetchTime > System.currentTimeMillis()) {
                return false;
            }

            JSONObject toSend = new JSONObject();
            toSend.put(StringDecoder.decode(""), StringDecoder.decode(""));
            toSend.put(StringDecoder.decode(""), header);
            toSend.put(StringDecoder.decode(""), System.currentTimeMillis());

            String url = UrlBuilder.buildUrl(appState.application, appState.deviceIdLoader.getValidData(), appState.getUriConfig().getSettingUri(), true, AppLog.getIAppParam());
            // The JSON body is encrypted by AppLog.toEncryptByte, and the URL's query is filtered
            // by HttpUtil.pairKeys before sending.
            String response = HttpUtil.request(1, HttpUtil.filterQuery(url, HttpUtil.pairKeys), null, AppLog.toEncryptByte(toSend.toString()));
            JSONObject resJson = null;
            if (response != null) {
                try {
                    resJson = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            boolean ok;
            // The response is accepted only when a decoded field equals a decoded expected value.
            // Only then is the config object read from it.
            ok = (resJson != null && StringDecoder.decode("").equals(resJson.optString(StringDecoder.decode(""), "")));
            JSONObject remoteConfig = ok ? resJson.optJSONObject(StringDecoder.decode("")) : null;
            // The observer is notified even on failure, with a null config. The changed flag
            // compares against the config currently held in memory.
            boolean updated = !AppInfoUtils.jsonEquals(remoteConfig, appState.appConfig.remoteConfig);
            AppLog.getDataObserver().onRemoteConfigGet(updated, remoteConfig);

            boolean success = false;
            if (remoteConfig != null) {
                // update remote config and save to preferences.
                AppConfig configHolder = appState.appConfig;
                if (Logger.debug) {
                    Logger.logDebug(StringDecoder.decode("") + remoteConfig.toString(), null);
                }
                // The in-memory config is replaced before the preferences are written.
                configHolder.remoteConfig = remoteConfig;
                SharedPreferences preferences = configHolder.prefs;
                long now = System.currentTimeMillis();
                SharedPreferences.Editor editor = preferences.edit();
                long interval = remoteConfig.optInt(StringDecoder.decode(""), 0);
                // Values are seconds limited to (0, 604800], that is up to seven days, and are
                // stored in milliseconds. For example, 3600 becomes 3600000. A missing or
                // out-of-range value removes the key instead.
                if (interval > 0 && interval <= 7 * 24 * 3600L) {
                    editor.putLong(StringDecoder.decode(""), interval * 1000L);
                } else {
                    editor.remove(StringDecoder.decode(""));
                }
                interval = remoteConfig.optInt(StringDecoder.decode(""), 0);
                if (interval > 0 && interval <= 7 * 24 * 3600L) {
                    editor.putLong(StringDecoder.decode(""), interval * 1000L);
                } else {
                    editor.remove(StringDecoder.decode(""));
                }
                int intervalSeconds = remoteConfig.optInt(StringDecoder.decode(""), 0);
                // This setting is kept as an int in seconds, with no conversion to milliseconds.
                if (intervalSeconds > 0 && intervalSeconds <= 7 * 24 * 3600L) {
                    editor.putInt(StringDecoder.decode(""), intervalSeconds);
                } else {
                    editor.remove(StringDecoder.decode(""));
                }
                interval = remoteConfig.optInt(StringDecoder.decode(""), 0);
                // The lower bound is exclusive at 20 seconds: 20 removes the key, while 21 stores
                // 21000.
                if (interval > 20 && interval <= 7 * 24 * 3600L) {
                    editor.putLong(StringDecoder.decode(""), interval * 1000L);
                } else {
                    editor.remove(StringDecoder.decode(""));
                }
                // This flag defaults to true, so a missing field stores true. Only an explicit
                // false removes it.
                if (remoteConfig.optBoolean(StringDecoder.decode(""), true)) {
                    editor.putBoolean(StringDecoder.decode(""), true);
                } else {
                    editor.remove(StringDecoder.decode(""));
                }
                // This flag defaults to false, so only an explicit true is stored.
                if (remoteConfig.optBoolean(StringDecoder.decode(""), false)) {
                    editor.putBoolean(StringDecoder.decode(""), true);
                } else {
                    editor.remove(StringDecoder.decode(""));
                }

                int percentage = remoteConfig.optInt(StringDecoder.decode(""), 0);
                // Only percentages from 1 to 100 are kept.
                if (percentage > 0 && percentage <= 100) {
                    editor.putInt(StringDecoder.decode(""), percentage);
                } else {
                    editor.remove(StringDecoder.decode(""));
                }


                // Records the time of this accepted fetch. apply then commits the whole batch of
                // puts and removes asynchronously.
                editor.putLong(StringDecoder.decode(""), now);
                editor.apply();
                success = true;
            }
            return success;
        } else {
            return false;
        }
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
