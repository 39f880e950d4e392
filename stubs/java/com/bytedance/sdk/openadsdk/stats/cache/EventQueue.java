package com.bytedance.sdk.openadsdk.stats.cache;

import com.bytedance.sdk.openadsdk.stats.model.LogData;

// Stand-in for the TT ad SDK's EventQueue (not in the first commit): the stats log queue EventCache implements.
// Used by EventCache.
public interface EventQueue {
    void loadFromDb();
    void add(LogData data);
    void add(LogData data, boolean isEssential);
    void release();
}
