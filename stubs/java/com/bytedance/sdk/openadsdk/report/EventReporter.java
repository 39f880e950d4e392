package com.bytedance.sdk.openadsdk.report;

import android.content.Context;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's EventReporter (not in the first commit); called members only.
// Used by ActivityTracker2, DialogListenerManager.
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }
    public static void reportDeepLinkEvent(Context context, AdModel adModel, String s, String s2, Object obj) {}
    public static void reportDominantColor(Context context, AdModel adModel, String tag, String adType, int percent, int maxTimes) {}
    public static void reportMapEvent(Context context, AdModel adModel, String s, String s2, Object obj) {}
    public Object reportTimeSpan(long startTimeStamp, long endTimeStamp, int eventType) { return null; }
    public void reportTimedUrl(String url) {}
}
