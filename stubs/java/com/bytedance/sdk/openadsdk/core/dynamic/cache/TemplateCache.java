package com.bytedance.sdk.openadsdk.core.dynamic.cache;

// Stand-in for the TT ad SDK's TemplateCache (not in the first commit); called members only.
// Used by TemplateInfo.
public class TemplateCache {
    public static void recordMd5(String s) {}
}
