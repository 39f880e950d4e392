package app.runtime.probe;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Watches the main looper's message dispatches through its logging printer and runs the probe's
 * periodic checks off the main thread.
 */
public final class LooperMonitor {
    /** Told of each message the main looper dispatched and how long it took. */
    public interface DispatchListener {
        void onDispatched(String message, long startUptime, long elapsedMillis);
    }

    private static final LooperMonitor INSTANCE = new LooperMonitor();

    public final List<DispatchListener> looperListeners = new CopyOnWriteArrayList<>();
    public final List<DispatchListener> processListeners = new CopyOnWriteArrayList<>();
    private ScheduledThreadPoolExecutor scheduler;
    private boolean installed;

    public static LooperMonitor getInstance() {
        return INSTANCE;
    }

    /** Hooks the main looper once; a dispatch is a ">>>>>" line followed by its "<<<<<" line. */
    public synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long start;
            private String current;

            @Override
            public void println(String line) {
                if (line.startsWith(">>>>>")) {
                    start = SystemClock.uptimeMillis();
                    current = line;
                } else if (line.startsWith("<<<<<") && current != null) {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    for (DispatchListener listener : looperListeners) {
                        listener.onDispatched(current, start, elapsed);
                    }
                    for (DispatchListener listener : processListeners) {
                        listener.onDispatched(current, start, elapsed);
                    }
                    current = null;
                }
            }
        });
    }

    /**
     * Runs the task after delayMillis, then every periodMillis when that is positive, up to times runs
     * in all.
     */
    public synchronized void schedule(long delayMillis, final Runnable task, final int times, long periodMillis) {
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(Throttle.maxThreads);
        }
        if (periodMillis <= 0) {
            scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
            return;
        }
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = scheduler.scheduleAtFixedRate(new Runnable() {
            private int runs;

            @Override
            public void run() {
                task.run();
                if (++runs >= times) {
                    self[0].cancel(false);
                }
            }
        }, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }
}
