package app.download.callback;

/** Stops the connection of a chunk download that was paused or cancelled. */
public class DownloadWorker implements Runnable {
    public final DownloadTask2 task;

    public DownloadWorker(DownloadTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.source != null) task.source.cancel();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
