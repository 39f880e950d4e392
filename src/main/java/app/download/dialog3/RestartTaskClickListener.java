/*
 * Dialog button handler for a download task. With restart true it sets the task's wifiOnly flag,
 * pauses the task and resumes it 100 ms later on the main thread. With false it cancels the task
 * instead. Either way the hosting activity is finished at once, before any delayed resume runs.
 */
package app.download.dialog3;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import app.download.callback.DownloadManager;
import app.download.segment.DownloadInfo;

import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;

public class RestartTaskClickListener implements DialogInterface.OnClickListener {
    public final DownloadInfo info;

    public final int downloadId;

    public final DownloadTaskDeleteActivity activity;

    public final boolean restart;

    public RestartTaskClickListener(DownloadTaskDeleteActivity activity, boolean restart,
                                    DownloadInfo info, int downloadId) {
        this.activity = activity;
        this.restart = restart;
        this.info = info;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (restart) {
            info.wifiOnly = true;
            DownloadManager.getInstance(activity).pauseTask(info.getId());

            // The runnable keeps a reference to the activity and runs after activity.finish() has
            // been called. The manager is looked up again through it, and the task is resumed by
            // id.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance(activity).resumeTask(info.getId());
                }
            }, 100L);
        } else {
            DownloadTaskDeleteActivity.cancelDownloadTask(activity, info, downloadId);
        }
        activity.finish();
    }
}
