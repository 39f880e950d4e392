/*
 * Removes the cached notification for one task id when run; deleteTask posts it to the main-thread
 * handler.
 */
package download.network;

import download.notification.NotificationCache;

public class TaskIdRunnable implements Runnable {
    public final int taskId;

    /**
     * The scheduler argument is accepted but not stored.
     */
    public TaskIdRunnable(DownloadScheduler downloadScheduler, int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        NotificationCache.getInstance().removeNotification(this.taskId);
    }
}
