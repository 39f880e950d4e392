/*
 * Dialog button handler built with a task, its id and a flag. With deleteFiles true it cancels the
 * download task through DownloadTaskDeleteActivity and then finishes that activity. With false it
 * only finishes the activity and leaves the task as it is.
 */
package app.download.dialog3;

import android.content.DialogInterface;

import app.download.segment.DownloadInfo;

import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;

public class DeleteTaskClickListener implements DialogInterface.OnClickListener {
    public final DownloadInfo info;

    public final int downloadId;

    public final DownloadTaskDeleteActivity activity;

    public final boolean deleteFiles;

    public DeleteTaskClickListener(DownloadTaskDeleteActivity activity,
                                   boolean deleteFiles, DownloadInfo info, int downloadId) {
        this.activity = activity;
        this.deleteFiles = deleteFiles;
        this.info = info;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (deleteFiles) {
            DownloadTaskDeleteActivity.cancelDownloadTask(activity, info, downloadId);
        }
        activity.finish();
    }
}
