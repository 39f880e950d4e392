/*
 * Asks the user before continuing a download that will not fit in free storage. It acts only on an
 * enabled ad whose feature flag is 1 and that is not yet marked removable, and compares free
 * external space with the bytes still needed. When more is needed than is free, but no more than a
 * configured cap, it stores a dialog listener and sends result code 8 with the shortfall in
 * readable units. It also marks the ad so it is prompted only once. Cancel lets the download
 * proceed through the callback; confirm only reports.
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageSpaceInterceptor implements DownloadInterceptor {
    /**
     * Non-null while a storage prompt awaits an answer; each dialog button resets it.
     */
    public static DialogAction pendingListener = null;

    @Override
    public boolean intercept(ItemRecord ad, int actionType, InterceptorCallback callback) {
        // removable is set after a prompt is sent, so the same ad is not prompted again.
        if (ad.removable) {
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
                    long freeSpace = DownloadStarter.getFreeSpace();
                    long neededSpace = AdEventLogger.getRemainingBytes(info.getMaxSegments(), info.getDownloadedBytes(), info.totalSize);
                    // The prompt is skipped when the free-space reading is zero or less, and also
                    // when enough space is free.
                    if (freeSpace > 0L && neededSpace > freeSpace) {
                        DownloadSettings cfg = DownloadSettings.getInstance(ad.downloadId);
                        // The setting is in megabytes and is converted to bytes; the default 100
                        // gives 104857600.
                        long maxAllowed = cfg.getInt(StringDecoder.decode(""), 100) * 1024 * 1024;
                        // Downloads needing more than the cap pass through without a prompt.
                        if (neededSpace <= maxAllowed) {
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
                            // The shortfall shown is needed minus free, e.g. 150 MB needed with
                            // 100 MB free gives 50 MB.
                            long required = neededSpace - freeSpace;
                            DecimalFormat fmt = new DecimalFormat(StringDecoder.decode(""));
                            String humanReadable;
                            // Gigabyte and megabyte amounts use whole-number division, so 2.5 GB
                            // shows as 2. Below 1 MB, the DecimalFormat pattern formats the
                            // fraction of a megabyte.
                            if (required >= 1073741824L) {
                                humanReadable = required / 1073741824L + StringDecoder.decode("");
                            } else if (required >= 1048576L) {
                                humanReadable = required / 1048576L + StringDecoder.decode("");
                            } else {
                                humanReadable = fmt.format((float) required / 1048576.0F) + StringDecoder.decode("");
                            }

                            String failure = String.format(StringDecoder.decode(""), humanReadable);
                            TTDelegateActivity.sendResult(ad, 8, failure, StringDecoder.decode(""), StringDecoder.decode(""));
                            ad.removable = true;
                            // true holds the action until the user answers the storage prompt.
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
    }
}
