/*
 * Lifecycle callbacks that keep an ActivityTracker2 up to date: created activities join its
 * weak-reference list and leave it on destroy, while start and stop events move its shared
 * activityCount and foreground flag. Listeners hear from notifyListeners only when the flag flips.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public final ActivityTracker2 tracker;

    public ForegroundTracker(ActivityTracker2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        tracker.activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Only the first start flips the flag: with two activities, starting them takes the count
        // 0 to 1 (notify true) and then 1 to 2 (no notify).
        if (++tracker.activityCount > 0 && !tracker.foreground) {
            tracker.foreground = true;
            ActivityTracker2.notifyListeners(tracker, true);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Mirrors the start check: a stop taking the count from 2 to 1 stays silent, while one
        // from 1 to 0 clears the flag and notifies false.
        if (--tracker.activityCount <= 0 && tracker.foreground) {
            tracker.foreground = false;
            ActivityTracker2.notifyListeners(tracker, false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removes only the first entry for this activity; breaking right after remove stops the
        // loop from advancing its iterator over the changed collection.
        for (WeakReference<Activity> weakActivity : tracker.activities) {
            if (weakActivity != null && weakActivity.get() == activity) {
                tracker.activities.remove(weakActivity);
                break;
            }
        }
    }
}
