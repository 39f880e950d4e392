package com.bytedance.sdk.openadsdk.stats.model;

// Stand-in for the TT ad SDK's LogData (not in the first commit); called members only.
// Used by BaseLog, EventCache.
public interface LogData {
    Object toJson();
}
