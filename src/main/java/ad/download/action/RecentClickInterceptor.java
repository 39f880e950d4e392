/*
 * Blocks a download action that comes too soon after the ad's recorded timestamp and reports an
 * event when it does. The check runs only when the per-download feature flag is 1.
 */
package ad.download.action;

import app.crypto2.StringDecoder;
import app.model.item.ItemRecord;
import download.settings.DownloadSettings;
import app.download2.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentClickInterceptor implements DownloadInterceptor {
    @Override
    public boolean intercept(ItemRecord ad, int actionType, InterceptorCallback callback) {
        DownloadSettings cfg = DownloadSettings.getInstance(ad.downloadId);
        int featureFlag = cfg.getInt(StringDecoder.decode(""), 0);
        boolean featureEnabled = featureFlag == 1;
        if (!featureEnabled) {
            return false;
        } else {
            long previousClickTime = ad.timestamp;
            long delta = System.currentTimeMillis() - previousClickTime;
            int threshold = DownloadSettings.getInstance(ad.downloadId).getInt(StringDecoder.decode(""), 300);
            // delta is in milliseconds. With the default threshold of 300, an action 250 ms after
            // the timestamp is blocked and one 301 ms after passes, and exactly 300 is still
            // blocked.
            if (delta <= threshold) {
                JSONObject payload = new JSONObject();

                try {
                    payload.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""), payload, ad);
                return true;
            } else {
                return false;
            }
        }
    }
}
