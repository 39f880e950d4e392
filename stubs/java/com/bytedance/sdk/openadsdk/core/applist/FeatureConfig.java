package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's FeatureConfig (not in the first commit); called members only.
// Used by AdConfig, PageCacheManager.
public class FeatureConfig {
    public String data;
    public String hash;
    public String id;
    public String url;
    public String version;
    public static Object builder() { return null; }
}
