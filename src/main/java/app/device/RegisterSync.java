/*
 * Runs the device registration request for FetchScheduler: it posts the device's valid data to the
 * register URI and stores the ids that come back. Scheduling comes from getNextFetchTime, which
 * adds an interval to a stored time, and from getRetryIntervals, which picks a retry table from
 * the loader's id status. doFetch reads and writes the shared DeviceIdLoader, both its data object
 * and its SharedPreferences. It reports id changes to the data observer before applying the
 * preference edits.
 */
package app.device;

import android.content.SharedPreferences;

import com.bytedance.embedapplog.AppLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

/**
 * 同步注册
 */
public class RegisterSync extends FetchScheduler {

    public RegisterSync(EventDispatcher appState) {
        super(appState);
    }

    public static final long[] emptyIntervals = {};

    /**
     * Three steps of 180000, 360000 and 540000 ms (3, 6 and 9 minutes), each listed twice.
     */
    public static final long[] retryIntervals = {
            180000L, 180000L,
            360000L, 360000L,
            540000L, 540000L,
    };

    public static final long[] initialIntervals = {};

    @Override
    public long getNextFetchTime() {
        // A long from loader data (0 when absent) plus 21600000 ms (6 h) while launched and not
        // paused, else 43200000 ms (12 h). Example: a stored 1000000 in the foreground gives
        // 22600000.
        return appState.deviceIdLoader.data.optLong(StringDecoder.decode(""), 0L) +
                (appState.sessionManager.isLaunched && appState.sessionManager.pauseTime == 0L ? 21600000 : 43200000);
    }

    @Override
    public long[] getRetryIntervals() {
        long[] intervals;
        int idStatus = appState.deviceIdLoader.getIdStatus();
        // Status 0 uses initialIntervals and status 2 uses emptyIntervals, both empty. Status 1,
        // and any unknown status (which is also logged), uses retryIntervals.
        switch (idStatus) {
            case 0:
                intervals = initialIntervals;
                break;
            case 1:
                intervals = retryIntervals;
                break;
            case 2:
                intervals = emptyIntervals;
                break;
            default:
                Logger.logException(null);
                intervals = retryIntervals;
                break;
        }
        return intervals;
    }

    @Override
    public boolean needsNetworkCheck() {
        return true;
    }

    @Override
    public boolean doFetch() throws JSONException {
        JSONObject pairs = new JSONObject();
        // Null valid data skips the request, logs, and returns false.
        JSONObject validData = appState.deviceIdLoader.getValidData();
        if (validData != null) {
            pairs.put(StringDecoder.decode(""), StringDecoder.decode(""));
            pairs.put(StringDecoder.decode(""), validData);
            pairs.put(StringDecoder.decode(""), System.currentTimeMillis());

            // The URL carries the device fields as query parameters through UrlBuilder, while the
            // body holds pairs passed through AppLog.toEncryptByte.
            String registerUri = UrlBuilder.buildUrl(appState.application, appState.deviceIdLoader.getValidData(),
                    appState.getUriConfig().getRegisterUri(), true, AppLog.getIAppParam());
            HashMap<String, String> headers = new HashMap<>(2);
            // The single header value depends on whether AppLog encrypts and compresses the body.
            if (AppLog.getEncryptAndCompress()) {
                headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            String res = HttpUtil.request(1, HttpUtil.encryptUrl(registerUri),
                    headers,
                    AppLog.toEncryptByte(pairs.toString()));
            JSONObject resJson = null;
            // A null response, or one that is not JSON, leaves resJson null, so doFetch returns
            // false.
            if (res != null) {
                try {
                    resJson = new JSONObject(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (resJson != null) {
                String did = resJson.optString(StringDecoder.decode(""), "");
                String iid = resJson.optString(StringDecoder.decode(""), "");
                String ssid = resJson.optString(StringDecoder.decode(""), "");
                DeviceIdLoader loader = appState.deviceIdLoader;
                if (Logger.debug) {
                    Logger.logDebug(StringDecoder.decode("") + did + StringDecoder.decode("") + iid
                            + StringDecoder.decode("") + ssid + StringDecoder.decode("") + resJson, null);
                }
                boolean validDid = DeviceIdLoader.isNonZeroId(did);
                boolean validIid = DeviceIdLoader.isNonZeroId(iid);
                try {
                    boolean validSsid = DeviceIdLoader.isNonZeroId(ssid);
                    // The version in preferences is rewritten only when it differs from the one in
                    // loader data.
                    int savedVersion = loader.prefs.getInt(StringDecoder.decode(""), 0);
                    int version = loader.data.optInt(StringDecoder.decode(""), 0);
                    SharedPreferences.Editor editor = loader.prefs.edit();
                    if (savedVersion != version) {
                        editor.putInt(StringDecoder.decode(""), version);
                    }
                    // A valid did stamps the current time in both preferences and loader data;
                    // otherwise the whole response is reported as an event.
                    if (validDid) {
                        long now = System.currentTimeMillis();
                        editor.putLong(StringDecoder.decode(""), now);
                        loader.updateValue(StringDecoder.decode(""), now);
                    } else {
                        // 注册未返回有效id时上报事件
                        JSONObject event = new JSONObject();
                        event.put(StringDecoder.decode(""), resJson);
                        AppLog.onEventV3(StringDecoder.decode(""), event);
                    }
                    // Each old value is read before its update, so the observer gets before and
                    // after values. changed becomes true when any valid id's updateValue returns
                    // true, and only then is that id written to preferences.
                    String oldDid = loader.data.optString(StringDecoder.decode(""), "");
                    boolean changed;
                    if (validDid && loader.updateValue(StringDecoder.decode(""), did)) {
                        editor.putString(StringDecoder.decode(""), did);
                        changed = true;
                    } else {
                        changed = false;
                    }
                    String oldIid = loader.data.optString(StringDecoder.decode(""), "");
                    if (validIid && loader.updateValue(StringDecoder.decode(""), iid)) {
                        editor.putString(StringDecoder.decode(""), iid);
                        changed = true;
                    }
                    String oldSsid = loader.data.optString(StringDecoder.decode(""), "");
                    if (validSsid && loader.updateValue(StringDecoder.decode(""), ssid)) {
                        editor.putString(StringDecoder.decode(""), ssid);
                        changed = true;
                    }
                    AppLog.getDataObserver().onRemoteIdGet(changed, oldDid, did, oldIid, iid, oldSsid, ssid);
                    // Edits are applied after the observer call. A JSONException skips them, but
                    // the result below still reflects the ids.
                    editor.apply();
                } catch (JSONException e) {
                    Logger.logException(e);
                }
                // Success needs both did and iid to be valid; ssid does not affect the result.
                return validDid && validIid;
            }
        } else {
            Logger.logException(null);
        }
        return false;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
