/*
 * Download button handler for the app-detail screen: starts the download for the ad shown, then
 * closes both this screen and the activity remembered by DownloadLauncher. It follows the same
 * steps as DownloadClickListener but also closes the activity that opened the detail screen.
 */
package app.download.delegate;

import android.app.Activity;
import android.view.View;

import ad.download.action.AdDownloadController;
import app.crypto2.StringDecoder;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.download2.DownloadTaskManager;
import app.download3.InstallHelper;
import app.event.AdEventLogger;
import app.exception.CrashReporter;
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity;

public class AppDetailDownloadListener implements View.OnClickListener {

    public final AppDetailInfoActivity activity;

    public AppDetailDownloadListener(AppDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AdEventLogger.logClickEvent(StringDecoder.decode(""), activity.downloadId);
        long i = activity.downloadId;
        AdCache cacheInstance = AdCache.InstanceHolder.instance;
        // The snapshot's task key finds the controller registered with DownloadTaskManager; with
        // none registered, failure code 11 and an error are logged and nothing starts.
        AdItemWrapper itemModel = cacheInstance.createSnapshot(i);
        AdDownloadController downloadController =
                DownloadTaskManager.getInstance().getListener(itemModel.task.getKey());
        if (downloadController != null) {
            downloadController.startDownload(true, true);
        } else {
            AdEventLogger.logFailure(11, i);
            CrashReporter.SingletonHolder.instance.logError(StringDecoder.decode(""));
        }
        InstallHelper.finishActivitySafely(activity);
        DownloadLauncher downloadLauncher = DownloadLauncher.LauncherHolder.INSTANCE;
        Activity startActivity = downloadLauncher.activityRef.get();
        // Clearing the reference before finishing means the launcher no longer points at an
        // activity that is being closed.
        downloadLauncher.activityRef = null;
        InstallHelper.finishActivitySafely(startActivity);
    }
}
