/*
 * Initializes the task's store entry by its id, then switches its status handler to status 1.
 */
package app.download.callback;

public class DownloadRunnable implements Runnable {

    public final DownloadStatusHandler task;

    public DownloadRunnable(DownloadStatusHandler task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dbStore.initTask(task.info.getId());

        task.changeStatus(1, null, true);
    }
}
