/*
 * Singleton that, once created, listens for foreground changes and records when the app last came
 * to the foreground. scheduleCheck runs a delayed check on the shared executor and reports to a
 * ResultListener. checkWithTimeout takes that delay from the app config.
 */
package app.download.sdk.lib.delay;

import app.foreground.ForegroundMonitor;
import app.download2.AppExecutors;
import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;

/**
 * After a delay, reports false when the app has been back in the foreground for longer than
 * that delay, true otherwise.
 */
public class DelayedCheckScheduler implements ForegroundMonitor.ForegroundListener {

    /**
     * Set in onForeground, so it holds the time the app last returned to the foreground. It is 0
     * until then, which makes any elapsed-time test pass.
     */
    public long lastPauseTime = 0;

    private DelayedCheckScheduler() {
        // Registering in the constructor makes the listener active as soon as the holder creates
        // the instance.
        ForegroundMonitor.InstanceHolder.INSTANCE.addListener(this);
    }

    public static class SchedulerHolder {
        public static DelayedCheckScheduler INSTANCE = new DelayedCheckScheduler();
    }

    public void scheduleCheck(final ResultListener listener, final long delay) {
        // A null listener schedules nothing.
        if (listener == null) {
            return;
        }
        AppExecutors.InstanceHolder.INSTANCE.executeDelayed(new Runnable() {
            @Override
            public void run() {
                ForegroundMonitor monitor = ForegroundMonitor.InstanceHolder.INSTANCE;
                boolean foreground = monitor.isForeground() && !monitor.paused;
                // Example with delay 1200: if the check runs 1700 ms after the last return to the
                // foreground, the result is false. If only 700 ms have passed, it is true.
                boolean timeout = System.currentTimeMillis() - lastPauseTime > delay;
                if (foreground && timeout) {
                    listener.onComplete(false);
                } else {
                    listener.onComplete(true);
                }
            }
        }, delay);
    }

    @Override
    public void onForeground() {
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onBackground() {
    }

    public void checkWithTimeout(ResultListener listener) {
        final int timeout = AppContextProvider.getConfig()
                .optInt(StringDecoder.decode(""), 1200);
        scheduleCheck(listener, timeout > 0 ? timeout : 1200);
    }
}
