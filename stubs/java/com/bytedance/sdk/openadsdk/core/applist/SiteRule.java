package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's SiteRule (not in the first commit); called members only.
// Used by AdConfig.
public class SiteRule {
    public boolean cache;
    public int code;
    public int codeGroup;
    public int duration;
    public boolean enabledFor;
    public int fallback;
    public boolean featureFlag;
    public int height;
    public Object key;
    public int limitFor;
    public boolean optionFlag;
    public boolean secureFlag;
    public int siteCount;
    public int width;
    public static SiteRule create() { return null; }
    public int alpha;
    public int delay;
    public boolean muted;
    public int mutedFor;
    public int networkRule;
    public int order;
    public int priority;
    public int retryLimit;
    public boolean skip;
    public int timeoutMs;
    public boolean visible;
    public Object setKey(String s) { return null; }
}
