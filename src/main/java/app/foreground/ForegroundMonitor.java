package app.foreground;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks whether the host application is in the foreground and notifies listeners
 * about foreground and background events.
 * Use {@link #addListener(ForegroundListener)} to register your callback.
 */
public class ForegroundMonitor {
    public static class InstanceHolder {
        public static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
    }

    public final List<ForegroundListener> listeners;
    public int resumedActivityHash;
    public volatile int foregroundState;
    public volatile boolean paused;
    public Application application;

    private ForegroundMonitor() {
        listeners = new ArrayList<>();
        foregroundState = -1;
    }

    /**
     * Activity lifecycle callbacks that track foreground and background transitions.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle outState) {
            //no op
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            new WeakReference<>(activity);
            int previousActivityHash = resumedActivityHash;
            resumedActivityHash = activity != null ? activity.hashCode() : previousActivityHash;
            paused = false;

            if (previousActivityHash == 0) {
                dispatchForeground(ForegroundMonitor.this);
            }
        }

        @Override
        public void onActivityResumed(final Activity activity) {

            int previousActivityHash = resumedActivityHash;
            paused = false;

            resumedActivityHash = activity != null ? activity.hashCode() : previousActivityHash;

            if (previousActivityHash == 0) {
                dispatchForeground(ForegroundMonitor.this);
            }
        }

        @Override
        public void onActivityPaused(final Activity activity) {

            paused = true;

            if (resumedActivityHash == 0 && activity != null) {
                resumedActivityHash = activity.hashCode();
            }
        }

        @Override
        public void onActivityStopped(final Activity activity) {
            if (activity != null)
                if (activity.hashCode() == resumedActivityHash) {
                    resumedActivityHash = 0;
                    foregroundState = 0;

                    Object[] listeners = copyListeners();
                    if (listeners != null) {
                        for (Object o : listeners) {
                            ((ForegroundListener) o).onBackground();
                        }
                    }
                }
            paused = false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            //no op
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            //no op
        }
    };


    public static void dispatchForeground(ForegroundMonitor instance) {
        instance.foregroundState = 1;

        Object[] listeners = instance.copyListeners();
        if (listeners != null) {
            for (Object listener : listeners) {
                ((ForegroundListener) listener).onForeground();
            }
        }
    }

    /**
     * Add a foreground listener to this monitor
     *
     * @param listener Foreground listener
     */
    public void addListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    /**
     * Remove a foreground listener from this monitor
     *
     * @param listener Foreground listener
     */
    public void removeListener(ForegroundListener listener) {

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    /**
     * Check if the current application is running in foreground.
     */
    public boolean isForeground() {
        int state = foregroundState;
        if (state == -1) {
            boolean foreground = false;
            try {
                if (application != null) {
                    ActivityManager activityManager =
                            (ActivityManager) application.getSystemService(StringDecoder.decode(""));
                    String packageName = application.getPackageName();

                    List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                    if (processInfoList != null && !processInfoList.isEmpty()) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
                            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && TextUtils.equals(appProcess.processName, packageName)) {
                                foreground = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            state = foreground ? 1 : 0;
            foregroundState = state;
        }

        return (state == 1);
    }

    public final Object[] copyListeners() {
        synchronized (listeners) {
            return (listeners.size() > 0 ? listeners.toArray() : null);
        }
    }

    /**
     * A listener interface
     */
    public interface ForegroundListener {

        /**
         * Called when the application goes to the background. Will be called once every time
         * the application has completely been moved to the background.
         */
        @MainThread
        void onBackground();

        /**
         * Called when the application goes to the foreground. Will be called once every time
         * an application has completely been moved to foreground.
         */
        @MainThread
        void onForeground();
    }
}
