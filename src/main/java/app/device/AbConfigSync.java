/*
 * Fetches a remote A/B configuration for the registered device on a timer and stores it locally.
 * As a FetchScheduler subclass it supplies the timing, the retry intervals shared with
 * RegisterSync, and the doFetch step. doFetch posts an encrypted JSON body built from the device
 * loader's valid data, parses the reply, and tells the AppLog data observer whether the config
 * changed. It then saves the config to preferences and prunes a stored, delimited id list to the
 * ids the server still returns. lastSyncTime is set only on a successful fetch, and that is what
 * moves getNextFetchTime forward.
 */
package app.device;

import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AbConfigSync extends FetchScheduler {
    public long lastSyncTime;

    public AbConfigSync(EventDispatcher eventDispatcher) {
        super(eventDispatcher);
    }

    @Override
    public long getNextFetchTime() {
        // The interval is read from preferences with a default of 0. Values under 600000 ms are
        // raised to that floor, so a missing or tiny value still gives that gap: stored 0 with
        // lastSyncTime 1000 gives 601000.
        long local = appState.appConfig.prefs.getLong(StringDecoder.decode(""), 0);
        if (local < 600000L) {
            local = 600000L;
        }
        return lastSyncTime + local;
    }

    @Override
    public long[] getRetryIntervals() {
        return RegisterSync.retryIntervals;
    }

    @Override
    public boolean needsNetworkCheck() {
        return true;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }

    @Override
    public boolean doFetch() throws JSONException {
        JSONObject bodyObj = appState.deviceIdLoader.getValidData();
        // Nothing is sent until the loader reports a nonzero id status and has valid data.
        // Otherwise the method returns false without a request.
        if (appState.deviceIdLoader.getIdStatus() == 0 || bodyObj == null) return false;
        // Taken before the request, so the time sent in the body and the time stored in
        // lastSyncTime on success are the same value.
        long fetchStartTime = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        body.put(StringDecoder.decode(""), appState.deviceIdLoader.getValidData());
        body.put(StringDecoder.decode(""), StringDecoder.decode(""));
        body.put(StringDecoder.decode(""), fetchStartTime);
        JSONObject resultJson = null;
        // Uses method code 1 and sends the body as encrypted bytes. The URL comes from the A/B
        // URI, filtered to the keys in HttpUtil.pairKeys. A null response leaves resultJson null,
        // so the fetch fails.
        String response = HttpUtil.request(1, HttpUtil.filterQuery(UrlBuilder.buildUrl(appState.application, appState.deviceIdLoader.getValidData(), appState.getUriConfig().getAbUri(), true, AppLog.getIAppParam()), HttpUtil.pairKeys), null, AppLog.toEncryptByte(body.toString()));
        if (response != null) {
            try {
                resultJson = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Success needs a parsed reply whose status field equals the expected marker. A parse
        // error is only printed above, so it also ends as failure here.
        boolean success = resultJson != null && StringDecoder.decode("").equals(resultJson.optString(StringDecoder.decode(""), ""));
        JSONObject result = null;
        if (success) {
            result = resultJson.optJSONObject(StringDecoder.decode(""));
        }
        if (result != null) {
            JSONObject abConfig = AppLog.getAbConfig();
            // The first argument is true when the fetched config differs from AppLog's current
            // one, compared by serialized JSON text.
            AppLog.getDataObserver().onRemoteAbConfigGet(!AppInfoUtils.jsonEquals(abConfig, result), result);
            if (Logger.debug) {
                Logger.logDebug(StringDecoder.decode("") + result, null);
            }
            DeviceIdLoader loader = appState.deviceIdLoader;
            AppConfig config = loader.config;
            Objects.requireNonNull(config);
            Logger.logDebug(StringDecoder.decode("") + result.toString(), null);
            // Saved with apply(), which writes asynchronously. The cached copy on the config is
            // then set to null.
            config.prefs.edit().putString(StringDecoder.decode(""), result.toString()).apply();
            config.cache = null;
            // Locked on the loader, so reading the stored id list and writing its pruned form
            // happen as one step for code that synchronizes on the same loader.
            synchronized (loader) {
                String preDidStr = loader.data.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(preDidStr)) {
                    // Empty pieces are skipped, so leading, trailing or doubled separators add no
                    // blank ids.
                    String[] preDid = preDidStr.split(StringDecoder.decode(""));
                    Set<String> preIds = new HashSet<>();
                    for (String temp : preDid) {
                        if (!TextUtils.isEmpty(temp)) {
                            preIds.add(temp);
                        }
                    }

                    // Each top-level entry of the result is read as an object and its id field is
                    // collected. An entry that is not an object is logged and skipped, and a
                    // missing id field adds an empty string.
                    Iterator<String> keys = result.keys();
                    Set<String> serverIds = new HashSet<>();
                    String json_key = null;
                    String did;
                    while (keys.hasNext()) {
                        Object keyObj = keys.next();
                        if (keyObj instanceof String) {
                            json_key = (String) keyObj;
                            if (!TextUtils.isEmpty(json_key)) {
                                try {
                                    did = result.getJSONObject(json_key).optString(StringDecoder.decode(""));
                                    serverIds.add(did);
                                } catch (JSONException e) {
                                    Logger.logException(e);
                                }
                            }
                        }
                    }
                    // Keeps only stored ids the server also returned: stored a,b,c with server ids
                    // b,c,d leaves b and c. The rejoined order follows HashSet iteration, not the
                    // stored order.
                    preIds.retainAll(serverIds);
                    StringBuilder sb = new StringBuilder();
                    Iterator<String> preIter = preIds.iterator();
                    while (preIter.hasNext()) {
                        sb.append(preIter.next());
                        if (preIter.hasNext()) {
                            sb.append(StringDecoder.decode(""));
                        }
                    }
                    // The joined survivors are written back even when none remain, which stores an
                    // empty list.
                    loader.updateValue(StringDecoder.decode(""), sb.toString());
                }
            }
            lastSyncTime = fetchStartTime;
            return true;
        }
        return false;
    }
}
