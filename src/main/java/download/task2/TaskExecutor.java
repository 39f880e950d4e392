package download.task2;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named worker thread with a handler: the notification service posts its delayed notifications
 * here. The thread is started by its owner ({@code thread.start()}) and quit by it.
 */
public class TaskExecutor {

    public final HandlerThread thread;

    private volatile Handler handler;

    public TaskExecutor(String name) {
        this.thread = new HandlerThread(name == null || name.isEmpty() ? "DownloadWorker" : name);
    }

    private Handler handler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    if (!thread.isAlive()) {
                        thread.start();
                    }
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    /** Runs the task after delayMs (0 = as soon as possible). */
    public void post(Runnable task, long delayMs) {
        if (task == null) {
            return;
        }
        if (delayMs <= 0L) {
            handler().post(task);
        } else {
            handler().postDelayed(task, delayMs);
        }
    }

    public void postDelayed(Runnable task, long delayMs) {
        post(task, delayMs);
    }
}
