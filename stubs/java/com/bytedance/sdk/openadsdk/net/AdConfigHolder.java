package com.bytedance.sdk.openadsdk.net;

// Stand-in for the TT ad SDK's AdConfigHolder (not in the first commit); called members only.
// Used by EventReporter, PageCacheManager, RequestSender.
public class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }
    public Object getNetClient() { return null; }
}
