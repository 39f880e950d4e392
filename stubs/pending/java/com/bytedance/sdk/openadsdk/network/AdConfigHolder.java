package com.bytedance.sdk.openadsdk.network;

import com.bytedance.sdk.openadsdk.core.cache.DownloadCallback;

// Stand-in for the TT ad SDK's AdConfigHolder (not in the first commit); called members only.
// Used by EventDispatcher, OfflineResourceManager, WebResourceCache.
public class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }
    public void download(String s, DownloadCallback downloadCallback) {}
    public Object getClient() { return null; }
}
