package com.bytedance.sdk.openadsdk.cache3;

// Stand-in for the TT ad SDK's AdItem (not in the first commit); called members only.
// Used by AdEvent, AdQueueThread, EventCache, EventDispatcher.
public interface AdItem {
    String getId();
}
