package com.bytedance.sdk.openadsdk.stats;

// Stand-in for the TT ad SDK's StatsLogManager (not in the first commit); called members only.
// Used by EventReporter.
public class StatsLogManager {
    public static Object getInstance() { return null; }
}
