/*
 * Turns the ad-info JSON reply into a DownloadInfo2, stores it in the shared downloads map under
 * its id and starts loading its icon through BitmapCache. A missing or empty data object, or a
 * parse error, is logged as failure code 7 against the request's start time. A network failure is
 * logged as code 2. The outcome is written into the flag array owned by the AdInfoRequest.
 */
package app.download.delegate;

import android.util.Pair;

import app.crypto2.StringDecoder;
import app.download.model.DownloadInfo2;
import app.event.AdEventLogger;
import app.exception.CrashReporter;
import callback.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfoResponseHandler implements ResponseCallback {

    public final AdInfoRequest request;

    public final boolean[] resultFlag;

    public AdInfoResponseHandler(AdInfoRequest request, boolean[] resultFlag) {
        this.request = request;
        this.resultFlag = resultFlag;
    }

    @Override
    public void onSuccess(String jsonStr) {
        // Throws before any parsing if the request has no launcher attached, since this line sits
        // outside the try below.
        Objects.requireNonNull(request.holder);
        // Stays true only when the data object is present and non-empty and every step below
        // completes without throwing.
        boolean result = true;
        try {
            JSONObject dataJsonObject = new JSONObject(jsonStr)
                    .optJSONObject(StringDecoder.decode(""));
            if (dataJsonObject != null) {
                if (dataJsonObject.length() != 0) {
                    DownloadInfo2 info = new DownloadInfo2();
                    info.adId = request.adId;
                    info.startTime = request.startTime;
                    info.iconUrl = dataJsonObject.optString(StringDecoder.decode(""));
                    info.appName = dataJsonObject.optString(StringDecoder.decode(""));
                    info.appVersion = dataJsonObject.optString(StringDecoder.decode(""));
                    info.appVersion = dataJsonObject.optString(StringDecoder.decode(""));
                    info.developer = dataJsonObject.optString(StringDecoder.decode(""));
                    info.privacyUrl = dataJsonObject.optString(StringDecoder.decode(""));
                    // Each array entry must be a JSON object; any other entry makes the cast
                    // throw, which sends the whole reply to the failure path below.
                    JSONArray arr = dataJsonObject.optJSONArray(StringDecoder.decode(""));
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObj = (JSONObject) arr.get(i);
                            String tmp = jsonObj.optString(StringDecoder.decode(""));
                            // Each permission becomes a pair of two string fields of the entry;
                            // optString turns a missing field into its default instead of
                            // throwing.
                            info.permissions.add(new Pair(tmp, jsonObj.optString(StringDecoder.decode(""))));
                        }
                    }
                    LinkedHashMap downloads = DownloadInfoHolder.holder.downloads;
                    Objects.requireNonNull(downloads);
                    // Keyed by the info's id, so a second reply for the same id replaces the
                    // stored info but keeps its original position in the LinkedHashMap.
                    downloads.put(info.getId(), info);
                    int defaultType = BitmapCache.TYPE_DEFAULT;
                    // Loads the icon under the same id; AppInfoDialog later reads it from the
                    // cache or registers a callback for it.
                    BitmapCache.CacheHolder.INSTANCE.loadBitmap(info.getId(), request.startTime, info.iconUrl);
                } else {
                    // Code 7 marks a reply that arrived but was unusable; a missing object and a
                    // parse error use the same code.
                    AdEventLogger.logFailure(7, request.startTime);
                    result = false;
                }
            } else {
                AdEventLogger.logFailure(7, request.startTime);
                result = false;
            }
        } catch (Exception exception) {
            CrashReporter.SingletonHolder.instance.logException(true, exception, StringDecoder.decode(""));
            AdEventLogger.logFailure(7, request.startTime);
            result = false;
        }
        resultFlag[0] = result;
    }


    @Override
    public void onFailure(Throwable throwable) {
        // Code 2 marks a transport failure, as opposed to code 7 for a reply that could not be
        // used.
        AdEventLogger.logFailure(2, request.startTime);
        resultFlag[0] = false;
    }
}
