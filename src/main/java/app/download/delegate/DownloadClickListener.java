/*
 * Download button handler for AppInfoDialog: logs the click, starts the ad's download through the
 * controller registered for its task key, then dismisses the dialog.
 */
package app.download.delegate;

import android.view.View;

import ad.download.action.AdDownloadController;
import app.crypto2.StringDecoder;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.download2.DownloadTaskManager;
import app.event.AdEventLogger;
import app.exception.CrashReporter;

public class DownloadClickListener implements View.OnClickListener {

    public final AppInfoDialog dialog;

    public DownloadClickListener(AppInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AdEventLogger.logClickEvent(StringDecoder.decode(""), dialog.downloadId);
        long i = dialog.downloadId;
        AdCache cacheInstance = AdCache.InstanceHolder.instance;
        AdItemWrapper itemModel =
                cacheInstance.createSnapshot(i);
        // The controller is found by the snapshot's task key. With none registered, failure code
        // 11 and an error are logged and nothing starts, but the dialog still closes below.
        AdDownloadController listener = DownloadTaskManager.getInstance().getListener(itemModel.task.getKey());
        if (listener != null) {
            listener.startDownload(true, true);
        } else {
            AdEventLogger.logFailure(11, i);
            CrashReporter.SingletonHolder.instance.logError(StringDecoder.decode(""));
        }
        dialog.dismiss();
    }
}
