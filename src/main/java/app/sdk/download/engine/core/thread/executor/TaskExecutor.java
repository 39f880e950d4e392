package app.sdk.download.engine.core.thread.executor;

import android.os.Handler;

/** The ad download layer's worker thread. */
public interface TaskExecutor {
    Handler handler = TaskRunnable.startWorker();
}
