/*
 * Reports the device's timezone offset and locale names to a server until one attempt succeeds.
 * getNextFetchTime returns 0 while unsuccessful and Long.MAX_VALUE afterwards, and there are no
 * retry intervals, so the success flag set by doFetch decides whether it runs again. doFetch
 * appends the offset and the joined locale names to the active URI and encrypts the URL. It sends
 * the request with no body and sets the flag when the reply's status field matches the expected
 * marker.
 */
package app.device;

import com.bytedance.embedapplog.AppLog;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class TimezoneSync extends FetchScheduler {
    public boolean timezoneSyncSuccess;

    public TimezoneSync(EventDispatcher eventDispatcher) {
        super(eventDispatcher);
    }

    @Override
    public long[] getRetryIntervals() {
        return RegisterSync.emptyIntervals;
    }

    @Override
    public long getNextFetchTime() {
        return timezoneSyncSuccess ? Long.MAX_VALUE : 0;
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
    public boolean doFetch() {
        // With an id status of 0 nothing is sent, and the previous flag is returned unchanged.
        if (appState.deviceIdLoader.getIdStatus() != 0) {
            JSONObject bodyObj;
            JSONArray locals = null;
            EventDispatcher mAppState;
            String url;
            bodyObj = appState.deviceIdLoader.getValidData();
            if (bodyObj != null) {
                mAppState = appState;
                url = UrlBuilder.buildUrl(mAppState.application, appState.deviceIdLoader.getValidData(), appState.getUriConfig().getActiveUri(), true, AppLog.getIAppParam());
                String[] queryKeys = HttpUtil.paramKeys;
                StringBuilder urlBuilder = new StringBuilder(url);
                // Raw offset in hours, clamped to [-12, 12]
                float timezone = TimeZone.getDefault().getRawOffset() * 1.0f / (1000 * 60 * 60);
                // getRawOffset leaves out daylight saving. A raw offset of 19800000 ms gives 5.5,
                // and offsets past twelve hours either way are sent as 12 or -12.
                if (timezone < -12f) {
                    timezone = -12f;
                }
                if (timezone > 12f) {
                    timezone = 12f;
                }
                HttpUtil.appendParam(urlBuilder, StringDecoder.decode(""), "" + timezone);
                // The locale entries are read as objects and their names joined with a separator:
                // names x, y, z give x, separator, y, separator, z. An empty array makes get(0)
                // throw JSONException, so the locale parameter is left out.
                locals = bodyObj.optJSONArray(StringDecoder.decode(""));
                if (locals != null) {
                    try {
                        JSONObject temp = (JSONObject) locals.get(0);
                        String localStrs = temp.optString(StringDecoder.decode(""));
                        for (int idx = 1; idx < locals.length(); idx++) {
                            temp = (JSONObject) locals.get(idx);
                            String name = temp.optString(StringDecoder.decode(""));
                            localStrs += StringDecoder.decode("") + name;
                        }

                        HttpUtil.appendParam(urlBuilder, StringDecoder.decode(""), localStrs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                url = HttpUtil.encryptUrl(urlBuilder.toString());
                JSONObject resultJson = null;
                // Method code 0 with no body. A null response or a parse failure leaves success
                // false.
                String response = HttpUtil.request(0, url, null, null);
                if (response != null) {
                    try {
                        resultJson = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                boolean success = false;
                if (resultJson != null && StringDecoder.decode("").equals(resultJson.optString(StringDecoder.decode(""), ""))) {
                    success = true;
                }
                // A failed attempt resets the flag to false, so getNextFetchTime returns 0 again.
                timezoneSyncSuccess = success;
            } else {
                // Missing valid data is only logged, and the flag keeps its previous value.
                Logger.logException(null);
            }
        }
        return timezoneSyncSuccess;
    }
}
