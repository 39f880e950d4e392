package com.bytedance.sdk.openadsdk.stats.cache.event;

// Stand-in for the TT ad SDK's EventCacheEntry (not in the first commit); called members only.
// Used by EventDispatcher.
public class EventCacheEntry {
}
