/*
 * Tracks activities through weak references, plus foreground listeners and a count and flag, in
 * one process-wide instance. getInstance creates that instance lazily with double-checked locking.
 * getTopActivity treats the last list entry as the top.
 */
package ads;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker2 {
    public final List<WeakReference<Activity>> activities = new ArrayList<>();
    public static ActivityTracker2 instance;

    public final List<ForegroundListener> listeners = new ArrayList<>();

    public int activityCount = 0;
    public boolean foreground = true;

    public static ActivityTracker2 getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker2.class) {
                if (instance == null) {
                    instance = new ActivityTracker2();
                }
            }
        }
        return instance;
    }

    public Activity getTopActivity(boolean valid) {
        if (activities.isEmpty()) {
            return null;
        }
        WeakReference<Activity> reference = activities.get(activities.size() - 1);
        Activity activity = reference.get();
        // With valid true, a cleared, finishing or destroyed top entry is removed and the search
        // recurses, pruning stale entries until a live activity is found or the empty list yields
        // null; with valid false the raw referent, possibly null, is returned.
        if (valid && (activity == null || activity.isFinishing() || activity.isDestroyed())) {
            activities.remove(reference);
            return getTopActivity(true);
        }
        return activity;
    }

    /**
     * Pushes the flag to each listener in list order without changing the tracker's own foreground
     * field.
     */
    public static void notifyListeners(ActivityTracker2 tracker, boolean foreground) {
        for (ForegroundListener listener : tracker.listeners) {
            listener.onForegroundChanged(foreground);
        }
    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }
}
