/*
 * Records page-view events from activity lifecycle callbacks. Each resume builds a CustomEvent for
 * the activity, dispatches it with sequence -1 and keeps it as currentSession. The matching pause
 * dispatches a copy stamped with the pause time and the time spent on the page, then clears the
 * session. The state is static, so it is shared by every instance. Hash codes of created
 * activities show whether a resume follows a fresh create, and a started counter shows or hides
 * the picker as activities start and stop.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.IPicker;

import java.util.HashSet;

import app.text.StringAppender;

public class ActivityTracker2 implements Application.ActivityLifecycleCallbacks {
    public static CustomEvent currentSession;
    public static String lastSessionName;
    public final IPicker picker;
    public static int startedCount = 0;
    /**
     * Holds hash codes of activities that were created but not yet resumed or destroyed.
     * onActivityResumed removes the entry, so only the first resume after a create finds it.
     */
    public static final HashSet<Integer> createdActivities = new HashSet<>(8);
    public static Object resumedActivity = null;
    public static long pauseTimestamp = 0;

    public ActivityTracker2(IPicker IPicker) {
        this.picker = IPicker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        createdActivities.add(activity.hashCode());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity.hashCode());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentSession != null) {
            // The paused page's key is kept so the next resumed page stores it as its sessionId,
            // which links consecutive pages.
            lastSessionName = currentSession.pageKey;
            long ts = System.currentTimeMillis();
            pauseTimestamp = ts;
            CustomEvent now = (CustomEvent) currentSession.copy();
            now.timestamp = ts;
            // Time spent on the page: resumed at 1000 and paused at 4500 gives 3500. A negative
            // gap, as after a clock change, is only logged and the copied sequence value stays.
            long sequence = ts - currentSession.timestamp;
            if (sequence >= 0) {
                now.sequence = sequence;
            } else {
                Logger.logException(null);
            }
            EventDispatcher.addEvent(now);
            currentSession = null;
            activity.isChild();

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        long ts = System.currentTimeMillis();
        String activityName = activity.getClass().getName();
        String lastSessionId = lastSessionName;
        CustomEvent now = new CustomEvent();
        if (!TextUtils.isEmpty("")) {
            now.pageKey = StringAppender.concat("cA==", StringAppender.builderOf(activityName), "");
        } else {
            now.pageKey = activityName;
        }
        now.timestamp = ts;
        now.sequence = -1;
        now.sessionId = lastSessionId == null ? "" : lastSessionId;
        EventDispatcher.addEvent(now);
        currentSession = now;
        // 0 when this resume directly follows a create, 1 when an existing activity comes back to
        // the front.
        now.eventType = createdActivities.remove(activity.hashCode()) ? 0 : 1;
        // Only a top-level activity whose window can be reached becomes resumedActivity. If that
        // access throws, the error is logged and the previous value stays.
        if (!activity.isChild()) {
            try {
                activity.getWindow().getDecorView().hashCode();
                resumedActivity = activity;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first started activity shows the picker.
        if (++startedCount == 1 && picker != null) {
            picker.show(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The counter is decremented only while a session name is set. Reaching zero or below
        // clears the name and pause time and hides the picker.
        if (lastSessionName != null) {
            if (--startedCount <= 0) {
                lastSessionName = null;
                pauseTimestamp = 0;
                if (picker != null) {
                    picker.show(false);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
