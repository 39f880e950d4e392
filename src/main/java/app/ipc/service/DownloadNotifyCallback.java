package app.ipc.service;

/**
 * Asked to free storage when a download lacks space: true when it takes the job on and will call
 * back once done.
 */
public interface DownloadNotifyCallback {
    boolean onCheck(long needed, long total, ResultCallback callback);

    default boolean acquire(long needed, long total, TaskReadyCallback callback) {
        return onCheck(needed, total, callback);
    }
}
