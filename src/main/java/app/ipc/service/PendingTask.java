package app.ipc.service;

/** A download request queued before the engine finished starting (DownloadManager2.pendingTasks). */
public interface PendingTask {
}
