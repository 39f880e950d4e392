/*
 * Tracks the host app's activity lifecycle to tell foreground from background and to time usage
 * sessions. A started-activity counter sets inBackground when it drops to zero in
 * onActivityStopped. That stop notifies the background listener and schedules SessionReportTask,
 * which reports the span from sessionStartTime to now. sessionStartTime is set on the first resume
 * of a session. Resumed activities are remembered by hash code until destroyed, so
 * isActivityResumed can answer for them. Each callback is passed to the optional
 * ActivityStateListener, and each resume also starts a CacheTask and calls AdInitHelper.tryInit.
 */
package com.bytedance.sdk.openadsdk.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdInitHelper;
import com.bytedance.sdk.openadsdk.core.GlobalConfig;
import com.bytedance.sdk.openadsdk.report.EventReporter;
import com.bytedance.sdk.openadsdk.stats.EventLogger;

import app.cache.CacheTask;
import app.config2.ConfigManager;
import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker2 implements Application.ActivityLifecycleCallbacks {

    public interface BackgroundListener {
        void onBackground();
    }

    public interface ActivityStateListener {
        void onCreated();
        void onStarted();
        void onResumed();
        void onPaused();
        void onStopped();
        void onDestroyed();
    }

    /**
     * Static, so session state is shared by every tracker instance; sessionStarted is set on
     * resume and cleared by the report task, and both times are epoch milliseconds.
     */
    public static boolean sessionStarted = false;
    public static long sessionStartTime = 0;
    public static long sessionEndTime = 0;

    private volatile ActivityStateListener stateListener;
    private volatile BackgroundListener backgroundListener;

    /**
     * Counts activities between onStart and onStop; reaching zero after a decrement means the app
     * has left the foreground.
     */
    private AtomicInteger startedCount = new AtomicInteger(0);
    private AtomicBoolean inBackground = new AtomicBoolean(false);

    /**
     * Holds Activity.hashCode values rather than references; entries are added on resume and
     * removed only on destroy, so a paused or stopped activity still counts as resumed.
     */
    private HashSet<Integer> resumedActivities = new HashSet<>();

    private class SessionReportTask extends PriorityTask {
        SessionReportTask(String customInfo) {
            super(customInfo);
        }

        @Override
        public void run() {
            // The task runs later on a pool thread, so it checks the flag again; if an activity
            // started in between, the session continues and nothing is reported.
            if (isInBackground()) {
                sessionStarted = false;
                sessionEndTime = System.currentTimeMillis();
                // The flag is read before it is cleared, so only the first report after it was set
                // passes 1 as the last argument; later reports pass 0.
                boolean initialReport = !GlobalConfig.sessionFlag.get();
                // Times are cut to whole seconds; for example, a start of 10,500 ms and an end of
                // 70,900 ms are sent as 10 and 70.
                EventReporter.getInstance().reportTimeSpan(
                        sessionStartTime / 1000L,
                        sessionEndTime / 1000L,
                        initialReport ? 1 : 0);
                GlobalConfig.sessionFlag.set(false);
            }
        }
    }

    /**
     * Reads a stored timestamp and two stored strings from SharedPrefsHelper; if the timestamp is
     * within the last day, it logs the elapsed time with them, and a missing or non-positive
     * timestamp skips everything.
     */
    private void reportLastSession() {
        long lastTime = SharedPrefsHelper.getLongValue();
        if (lastTime <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: a stored 1,000 ms with now at 3,601,000 ms gives 3,600,000 ms, one hour, which
        // is in range; a stored time ahead of the clock gives a negative value and is skipped.
        long elapsed = now - lastTime;

        // elapsed 在 (0, 24h) 之间才上报
        boolean inRange = elapsed < 86400000L && elapsed > 0;
        if (inRange) {
            String adPosition = SharedPrefsHelper.getStringSecond();
            String materialJson = SharedPrefsHelper.getStringThird();
            // Both strings must be non-empty, otherwise the elapsed time is dropped.
            if (!TextUtils.isEmpty(adPosition) && !TextUtils.isEmpty(materialJson)) {
                EventLogger.reportPlayLog(elapsed, adPosition, materialJson);
            }
        }
    }

    private void scheduleSessionReport() {
        // Runs on the priority pool so the stop callback returns without waiting for the report.
        ThreadPools.executePriority(new SessionReportTask(StringDecoder.decode("")));
    }

    public boolean isInBackground() {
        return inBackground.get();
    }

    public void setStateListener(ActivityStateListener listener) {
        this.stateListener = listener;
    }

    public void setBackgroundListener(BackgroundListener listener) {
        this.backgroundListener = listener;
    }

    public void clearStateListener() {
        boolean hasListener = stateListener != null;
        if (hasListener) {
            stateListener = null;
        }
    }

    public boolean isActivityResumed(Activity activity) {
        boolean hasActivity = activity != null;
        if (!hasActivity) {
            return false;
        }
        if (resumedActivities.contains(activity.hashCode())) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        boolean hasListener = stateListener != null;
        if (hasListener) {
            stateListener.onCreated();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // After the increment the count is positive, so any start marks the app as foreground
        // before the stored previous-session data is checked.
        int c = startedCount.incrementAndGet();
        boolean transition = c > 0;
        if (transition) {
            inBackground.set(false);
        }
        reportLastSession();
        boolean hasListener = stateListener != null;
        if (hasListener) {
            stateListener.onStarted();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean hasActivity = activity != null;
        if (hasActivity) {
            resumedActivities.add(activity.hashCode());
        }
        boolean hasListener = stateListener != null;
        if (hasListener) {
            stateListener.onResumed();
        }
        boolean hasActivity2 = activity != null;
        if (hasActivity2) {
            // A CacheTask with the application context is queued on the ConfigManager executor on
            // every resume, not only the first.
            Context appCtx = activity.getApplicationContext();
            ConfigManager.getInstance(activity.getApplicationContext())
                    .getExecutor()
                    .execute(new CacheTask(appCtx));
        }
        // Only the first resume after a report starts a new session, so moving between activities
        // keeps the original start time.
        if (!sessionStarted) {
            sessionStartTime = System.currentTimeMillis();
            sessionStarted = true;
        }
        AdInitHelper.tryInit();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        boolean hasListener = stateListener != null;
        if (hasListener) {
            stateListener.onPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last started activity stops, background is flagged and the background listener
        // runs before the state listener.
        int c = startedCount.decrementAndGet();
        boolean transition = c == 0;
        if (transition) {
            inBackground.set(true);
            boolean hasListener = backgroundListener != null;
            if (hasListener) {
                backgroundListener.onBackground();
            }
        }
        boolean hasListener2 = stateListener != null;
        if (hasListener2) {
            stateListener.onStopped();
        }
        // Scheduled on every stop, but the task reports only if the app is still in background
        // when it runs.
        scheduleSessionReport();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // no-op
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        boolean hasActivity = activity != null;
        if (hasActivity) {
            resumedActivities.remove(activity.hashCode());
        }
        boolean hasListener = stateListener != null;
        if (hasListener) {
            stateListener.onDestroyed();
        }
    }
}
