/*
 * Keeps an app-wide foreground flag by listening to activity lifecycle callbacks. Each callback
 * stores the activity's state in the shared map from CrashStateManager.getActivityStates(): 1
 * after start or resume, 2 after create, pause or stop, and no entry after destroy. The flag is
 * then recomputed from that map. Changes are reported through onForegroundChanged, and onAppPaused
 * fires when the last activity leaves. Until CrashConfig reports it is configured, only the
 * current activity name is updated.
 */
package com.uc.crashsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;

import java.util.Iterator;
import java.util.Map;

// 跟踪 Activity 的打开关闭，以追踪应用的前后台状态
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private boolean foreground = false;
    /**
     * Remembers whether the map was empty at the last update, so onAppPaused fires once on each
     * change from non-empty to empty and not on every later callback.
     */
    private boolean noActivities = false;

    // newState: 1 表示前台 (started/resumed)，2 表示非前台
    private void trackActivityState(final Activity activity, final int newState) {
        // The short component name is recorded as custom data only while an activity is in the
        // foreground. Leaving the foreground clears it before the sync.
        if (1 == newState) {
            CrashStateManager.setCustomData(activity.getComponentName().flattenToShortString());
        } else {
            CrashStateManager.setCustomData("");
        }

        CrashStateManager.syncCustomData();

        // Before configuration, the map and flags are left untouched, so lifecycle events from
        // that period are never counted.
        if (!CrashConfig.isConfigured()) {
            return;
        }

        CrashStateManager.markInitialized();

        // The map itself is the lock, so the put and the recompute happen as one step for anyone
        // else who synchronizes on it.
        synchronized (CrashStateManager.getActivityStates()) {
            CrashStateManager.getActivityStates().put(activity, newState);
            updateForegroundState(newState);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Creating an activity adds an entry with state 2, so the map is no longer empty but the
        // app does not count as foreground.
        trackActivityState(activity, 2);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (CrashConfig.isConfigured()) {
            CrashStateManager.markInitialized();
            synchronized (CrashStateManager.getActivityStates()) {
                CrashStateManager.getActivityStates().remove(activity);
                // Passing 2 makes the recompute scan the activities still in the map, because the
                // removed one may have been the only one with state 1.
                updateForegroundState(2);
            }
        }
    }

    // android.app.Application.ActivityLifecycleCallbacks
    @Override
    public final void onActivityPaused(Activity activity) {
        trackActivityState(activity, 2);
    }

    // android.app.Application.ActivityLifecycleCallbacks
    @Override
    public final void onActivityResumed(Activity activity) {
        trackActivityState(activity, 1);
    }

    // android.app.Application.ActivityLifecycleCallbacks
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    // android.app.Application.ActivityLifecycleCallbacks
    @Override
    public final void onActivityStarted(Activity activity) {
        trackActivityState(activity, 1);
    }

    // android.app.Application.ActivityLifecycleCallbacks
    @Override
    public final void onActivityStopped(Activity activity) {
        trackActivityState(activity, 2);
    }

    private void updateForegroundState(int state) {
        // While a crash is being handled, only a log line is written and both flags keep their old
        // values.
        if (CrashHandler.isCrashing()) {
            CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        final boolean isForeground = (1 == state);
        boolean newState = isForeground;

        // A 1 settles the result at once, but a 2 needs a scan. For example, if A is resumed (1)
        // and B pauses (2), the scan finds A, so the flag stays true and no callback fires.
        if (!isForeground) {
            // 如果可能不是前台状态，则需要遍历所有的 Activity
            // 如果存在前台状态 (1) 的 Activity 则切换状态
            Iterator iterator = CrashStateManager.getActivityStates().entrySet().iterator();
            while (iterator.hasNext()) {
                final Object value = ((Map.Entry) iterator.next()).getValue();
                if (value != null && ((Integer) value).intValue() == 1) {
                    newState = true;
                    break;
                }
            }
        }
        // The listener is called only on a real transition, not on every lifecycle event.
        if (foreground != newState) {
            CrashStateManager.onForegroundChanged(newState);
            foreground = newState;
        }

        boolean isEmpty = CrashStateManager.getActivityStates().isEmpty();
        if (noActivities != isEmpty) {
            if (isEmpty) {
                CrashStateManager.onAppPaused();
            }
            noActivities = isEmpty;
        }
    }
}
