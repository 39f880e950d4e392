package com.bytedance.sdk.openadsdk.cache4.db;

// Stand-in for the TT ad SDK's CacheTypes (not in the first commit): the task-set index of a preload,
// 1 for the ad cache and 0 for the other.
public class CacheTypes {

    public static int typeOf(boolean forAd) {
        return forAd ? 1 : 0;
    }
}
