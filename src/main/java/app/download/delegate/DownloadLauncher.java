/*
 * Singleton that starts the delegate activity for a download and resumes a stored download through
 * its registered controller. The two methods are independent: one only sends an intent, and the
 * other looks up the cached item and its task controller.
 */
package app.download.delegate;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import app.event.AdEventLogger;
import app.download2.DownloadTaskManager;
import ad.download.action.AdDownloadController;
import ad.download.action.AppContextProvider;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.exception.CrashReporter;
import app.download.sdk.lib.ui.callback.DelegateAction;
import app.crypto2.StringDecoder;

import java.lang.ref.SoftReference;

public class DownloadLauncher {
    public SoftReference<Activity> activityRef;

    private DownloadLauncher() {
    }

    public static class LauncherHolder {
        public static DownloadLauncher INSTANCE = new DownloadLauncher();
    }

    /**
     * 启动 delegate activity
     */
    public void startDelegateActivity(long downloadId) {
        DelegateAction callback = TTDelegateActivity.callback;
        // The intent carries an integer value 10 and the download id as extras.
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        Intent intent = new Intent(AppContextProvider.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 10);
        intent.putExtra(StringDecoder.decode(""), downloadId);
        if (AppContextProvider.getContext() != null) {
            AppContextProvider.getContext().startActivity(intent);
        }
    }

    /**
     * Takes a snapshot of the cached item for downloadId and looks up the controller registered
     * for its task key. With a controller, the download starts with both flags true. Without one,
     * failure code 11 is logged for the id and an error is reported. The snapshot is used without
     * a null check, so the id must be in the cache.
     */
    public void resolveDownload(long downloadId) {
        AdItemWrapper item = AdCache.InstanceHolder.instance.createSnapshot(downloadId);
        AdDownloadController listener = DownloadTaskManager.getInstance().getListener(item.task.getKey());
        if (listener != null) {
            listener.startDownload(true, true);
        } else {
            AdEventLogger.logFailure(11, downloadId);
            CrashReporter.SingletonHolder.instance.logError(StringDecoder.decode(""));
        }
    }
}
