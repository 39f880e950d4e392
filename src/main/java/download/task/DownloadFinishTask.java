/*
 * Frees storage for a download and checks whether the rest of it now fits. It clears caches and
 * temporary files, and also APK files when enabled for the ad, then compares free external space
 * with the bytes still to fetch. With enough room it records the item in DownloadCore, reports the
 * space gained and pauses the task. Otherwise it reports code 3. The start and each outcome are
 * reported through EventReporter against the ad's ItemRecord.
 */
package download.task;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.model.AdCache;
import app.download.model.DownloadCore;
import app.download.segment.DownloadInfo;
import app.download2.AppUtils;
import app.download2.EventReporter;
import app.event.AdEventLogger;
import app.model.item.ItemRecord;
import download.settings.DownloadSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFinishTask implements Runnable {

    public DownloadInfo downloadModel;

    public DownloadFinishTask(DownloadInfo downloadInfo) {
        this.downloadModel = downloadInfo;
    }

    @Override
    public void run() {
        DownloadInfo downloadInfo = downloadModel;
        if (downloadInfo == null) {
            return;
        }
        AdCache cacheInstance = AdCache.InstanceHolder.instance;
        ItemRecord itemRecord = cacheInstance.findAd(downloadInfo);
        if (itemRecord == null) {
            return;
        }
        EventReporter.InstanceHolder.instance.report(StringDecoder.decode(""), null, itemRecord);
        // Required size is the total scaled by one plus a per-download ratio; with ratio 0.1 and a
        // total of 1000 bytes this is 1100, and with 400 bytes already fetched, tbytes is 700.
        long round = (long) ((DownloadSettings
                .getInstance(downloadInfo.getDbId())
                .getDouble(StringDecoder.decode(""), 0.0) + 1.0) * downloadInfo.totalSize);
        long tbytes = round - downloadInfo.getCurrentBytes();

        // Sampled before cleanup so the space gained can be reported as a difference.
        long storageSize0 = AppUtils.getExternalAvailableBytes(0);
        JSONObject optionJsonObject = AppContextProvider.optionJsonObject;
        AdEventLogger.clearCache();
        AdEventLogger.clearTempFiles();
        if (AdEventLogger.isApkCleanupEnabled(itemRecord.downloadId)) {
            AdEventLogger.clearApks(AppContextProvider.getContext());
        }
        long storageSize = AppUtils.getExternalAvailableBytes(0);
        // Compared against the remaining bytes, not the full size, and an equal value counts as
        // enough.
        if (storageSize >= tbytes) {
            itemRecord.category = StringDecoder.decode("");
            DownloadCore.InstanceHolder.instance.add(itemRecord);
            JSONObject extra = new JSONObject();
            try {
                // Gain is free space after cleanup minus free space before it; 5,000,000 then
                // 8,000,000 free bytes reports 3,000,000.
                extra.putOpt(StringDecoder.decode(""), (storageSize - storageSize0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReporter.InstanceHolder.instance.report(StringDecoder.decode(""), extra, itemRecord);
            DownloadManager.getInstance(AppContextProvider.getContext())
                    .pauseTask(downloadInfo.getDbId());
        } else {
            JSONObject extra = new JSONObject();
            try {
                extra.putOpt(StringDecoder.decode(""), 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReporter.InstanceHolder.instance.report(StringDecoder.decode(""), extra, itemRecord);
        }
    }
}
