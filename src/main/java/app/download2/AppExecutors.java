package app.download2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** The ad download layer's threads: one for its own work, a pool for disk and network, a timer. */
public class AppExecutors {

    public static class InstanceHolder {
        public static final AppExecutors INSTANCE = new AppExecutors();
    }

    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final ExecutorService io = Executors.newCachedThreadPool();
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public void execute(Runnable task) {
        execute(task, false);
    }

    public void execute(Runnable task, boolean onIo) {
        if (task == null) return;
        (onIo ? io : worker).execute(task);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        if (task == null) return;
        scheduler.schedule(task, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }
}
