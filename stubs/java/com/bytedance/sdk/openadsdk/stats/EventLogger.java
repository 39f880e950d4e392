package com.bytedance.sdk.openadsdk.stats;

// Stand-in for the TT ad SDK's EventLogger (not in the first commit); called members only.
// Used by ActivityTracker2.
public class EventLogger {
    public static void reportPlayLog(long duration, String adPosition, String materialJson) {}
}
