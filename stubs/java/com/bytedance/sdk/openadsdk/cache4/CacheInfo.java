package com.bytedance.sdk.openadsdk.cache4;

// Stand-in for the TT ad SDK's CacheInfo (not in the first commit); called members only.
// Used by AbstractDownloader, PreloadManager, ProxyServer.
public class CacheInfo {
    public Object forIndex(int i) { return null; }
}
