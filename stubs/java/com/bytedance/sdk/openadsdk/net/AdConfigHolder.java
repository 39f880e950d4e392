package com.bytedance.sdk.openadsdk.net;

// Stand-in for the TT ad SDK's AdConfigHolder (not in the first commit); called members only.
// Used by EventReporter, PageCacheManager, RequestSender.
public class AdConfigHolder {
    public static Object getInstance() { return null; }
}
