package com.bytedance.sdk.openadsdk.network;

// Stand-in for the TT ad SDK's AdConfigHolder (not in the first commit); called members only.
// Used by EventDispatcher, OfflineResourceManager, WebResourceCache.
public class AdConfigHolder {
    public static Object getInstance() { return null; }
}
