package app.sdk.download.engine.core.thread.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/** A task posted for one download (by its key) that logs a failure instead of ending the thread. */
public class TaskRunnable implements Runnable {
    public final String key;
    public final Runnable task;

    public TaskRunnable(String key, Runnable task) {
        this.key = key;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            Log.w("TaskRunnable", key, e);
        }
    }

    static Handler startWorker() {
        HandlerThread thread = new HandlerThread("AdDownloadWorker");
        thread.start();
        return new Handler(thread.getLooper());
    }
}
