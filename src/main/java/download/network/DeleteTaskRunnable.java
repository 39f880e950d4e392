/*
 * Deletes one download task: the task is stopped through the scheduler, its files and database
 * rows are removed, and it is cleared from the scheduler's failed, completed and cached
 * collections and from its per-task settings.
 */
package download.network;

import android.database.sqlite.SQLiteException;

import app.download.file2.DownloadUtils;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;

public class DeleteTaskRunnable implements Runnable {
    public final DownloadScheduler scheduler;
    public final int taskId;
    public final boolean removeFiles;

    public DeleteTaskRunnable(DownloadScheduler downloadScheduler, int taskId, boolean removeFiles) {
        this.scheduler = downloadScheduler;
        this.taskId = taskId;
        this.removeFiles = removeFiles;
    }

    @Override
    public void run() {
        // stopTask runs before anything is removed, so the later steps act on a task the scheduler
        // has already been told to stop.
        this.scheduler.stopTask(this.taskId);
        DownloadScheduler downloadScheduler = this.scheduler;
        int id = this.taskId;
        boolean deleteAll = this.removeFiles;
        try {
            DownloadInfo page = downloadScheduler.database.getPage(id);
            // With no stored record, file deletion and reset are skipped, but the row deletion and
            // in-memory cleanup below still run.
            if (page != null) {
                DownloadUtils.deleteFiles(page, deleteAll);
                page.reset();
            }
            // A database error is only printed, so the in-memory cleanup that follows still
            // happens.
            try {
                downloadScheduler.database.deleteById(id);
                downloadScheduler.database.removeInfo(page);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (downloadScheduler.failedTasks.get(id) != null) {
                downloadScheduler.failedTasks.remove(id);
            }
            if (downloadScheduler.completedTasks.get(id) != null) {
                downloadScheduler.completedTasks.remove(id);
            }
            downloadScheduler.cachedTasks.remove(Integer.valueOf(id));
            DownloadSettings.remove(id);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
