/*
 * Decides whether a download waiting for space may go ahead. When the feature is enabled and the
 * interval since the last check has passed, it clears caches and temporary files and measures free
 * external storage. If space is still short, it waits once and measures again. Sizes, time spent
 * and the wait are reported to DownloadMonitor, and the callback fires only when space reaches
 * fileSize. The last-check time lives in the DownloadCache singleton, so every instance shares one
 * limit.
 */
package download.task;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.segment.DownloadInfo;
import app.download2.AppUtils;
import app.download2.DownloadMonitor;
import app.event.AdEventLogger;
import app.ipc.service.DownloadNotifyCallback;
import app.ipc.service.ResultCallback;
import download.settings.DownloadSettings;

import java.util.Objects;

import org.json.JSONObject;

public class PendingCheckTask implements DownloadNotifyCallback {

    /**
     * Used both as the settings key and as the task id looked up in DownloadManager.
     */
    public int adId;

    // Checks whether the free storage reaches the required size, optionally waiting once, and reports the result
    @Override
    public boolean onCheck(long pendingTime, long fileSize, ResultCallback callBack) {
        boolean open;
        DownloadSettings downloadSettings = DownloadSettings.getInstance(adId);
        if (downloadSettings.getInt(StringDecoder.decode(""), 0) == 1) {
            // The interval defaults to 600,000 ms, ten minutes; a call nine minutes after the last
            // check returns false without cleaning.
            long delay = downloadSettings.getLong(StringDecoder.decode(""), 600 * 1000);
            open = System.currentTimeMillis() - DownloadCache.getInstance().lastCheckTime >= delay;
        } else {
            open = false;
        }
        if (!open) {
            return false;
        }
        long startMills = System.currentTimeMillis();
        DownloadCache downloadCache = DownloadCache.getInstance();
        Objects.requireNonNull(downloadCache);
        // Stamped before cleanup runs, so a check that still ends short of space blocks the next
        // one for the full interval.
        downloadCache.lastCheckTime = System.currentTimeMillis();
        long size1 = AppUtils.getExternalAvailableBytes(0);
        JSONObject optionJsonObject = AppContextProvider.optionJsonObject;
        AdEventLogger.clearCache();
        AdEventLogger.clearTempFiles();
        long size2 = AppUtils.getExternalAvailableBytes(0);
        // Time spent on cleanup alone, not counting any wait below.
        long totalTime = System.currentTimeMillis() - startMills;
        long delay = 0;
        if (size2 < fileSize) {
            delay = downloadSettings.getLong(StringDecoder.decode(""), 0);
            if (delay <= 0) {
                delay = 0;
            } else {
                // The wait is capped at 5000 ms, so a configured 8000 sleeps for 5000; zero or a
                // negative value skips both the wait and the second measurement.
                if (delay > 5000) {
                    delay = 5000;
                }
                StringDecoder.decode("");
                StringDecoder.decode("");

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            if (delay > 0) {
                size2 = AppUtils.getExternalAvailableBytes(0);
            }
        }
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        DownloadManager instance = DownloadManager.getInstance(AppContextProvider.getContext());
        DownloadInfo downloadInfo = instance.getTask(adId);
        if (downloadInfo != null) {
            boolean hd = size2 > fileSize;
            try {
                // Reporting errors are caught here so monitoring cannot change the result.
                DownloadMonitor.getInstance().reportDownloadStats(
                        downloadInfo, size1, size2, fileSize, totalTime, delay, hd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Still short after cleanup and any wait, so the callback is not fired.
        if (size2 < fileSize) {
            return false;
        }
        // A null callback is allowed, in which case the true return value is the only signal.
        if (callBack != null) {
            callBack.onResult();
        }
        return true;
    }
}
