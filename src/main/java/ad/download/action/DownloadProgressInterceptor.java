/*
 * Decides whether a download action should wait behind a progress prompt. It only acts on an
 * enabled ad whose feature flag is 1 and that has not yet been marked expandable. It turns the
 * bytes downloaded so far and the total into a percentage, adjusted by segment count, and compares
 * it with a configured threshold. Above the threshold it stores a dialog listener in a static
 * field, sends result code 7 to the delegate activity with a formatted message, and marks the ad
 * so the prompt is sent only once.
 */
package ad.download.action;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;
import app.model.item.ItemRecord;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;
import app.download2.DownloadHost;
import app.download2.EventReporter;
import app.sdk.download.lib.action.dialog.DialogAction;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProgressInterceptor implements DownloadInterceptor {
    /**
     * Non-null while a progress prompt awaits an answer; both dialog buttons reset it to null.
     */
    public static DialogAction pendingListener = null;

    @Override
    public boolean intercept(ItemRecord ad, int actionType, InterceptorCallback callback) {
        // expandable is set to true after a prompt is sent, so later calls for the same ad pass
        // straight through.
        if (ad.expandable) {
            return false;
        } else {
            int featureFlag = AdEventLogger.getSettingsFor(ad).getInt(StringDecoder.decode(""), 0);
            boolean featureEnabled = featureFlag == 1 && ad.enabled;
            if (!featureEnabled) {
                return false;
            } else {
                DownloadInfo info = DownloadHost.getInstance(null).getDownloadInfo(ad.url);
                if (info == null) {
                    return false;
                } else {
                    long downloaded = info.getDownloadedBytes();
                    long total = info.totalSize;
                    // Requiring both values to be positive keeps an unknown or zero total from
                    // reaching the division below.
                    if (downloaded > 0L && total > 0L) {
                        // Integer percentage, e.g. 30 MB of 40 MB gives 30*100/40 = 75.
                        int percentWhole = (int) (downloaded * 100L / total);
                        int maxSegments = info.getMaxSegments();
                        // The segment count and whole percentage go through getPercent, and its
                        // result is what the threshold check sees.
                        int percent = AdEventLogger.getPercent(maxSegments, percentWhole);
                        DownloadSettings cfg = DownloadSettings.getInstance(ad.downloadId);
                        int threshold = cfg.getInt(StringDecoder.decode(""), 50);
                        // Strictly greater: with the default 50, exactly 50% is not intercepted
                        // but 51% is.
                        boolean overThreshold = percent > threshold;
                        if (!overThreshold) {
                            return false;
                        } else {
                            pendingListener = new DialogAction() {
                                @Override
                                public void onConfirm() {
                                    pendingListener = null;
                                    JSONObject payload = new JSONObject();
                                    try {
                                        payload.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                                        payload.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }

                                    EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""), payload, ad);
                                }

                                @Override
                                public void onCancel() {
                                    // Cancel is the only path that hands the ad back to the
                                    // callback so the download continues; confirm only reports.
                                    pendingListener = null;
                                    JSONObject payload = new JSONObject();
                                    try {
                                        payload.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                                        payload.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }

                                    EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""), payload, ad);
                                    ((ContinueCallback) callback).proceed(ad);
                                }
                            };
                            String waiting = String.format(StringDecoder.decode(""), percent);
                            TTDelegateActivity.sendResult(ad, 7, waiting, StringDecoder.decode(""), StringDecoder.decode(""));
                            // Setting the flag after sending makes the next intercept call for
                            // this ad return false at the first check.
                            ad.expandable = true;
                            // true tells the caller to hold the action until the user answers the
                            // prompt.
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
    }
}
