package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's SdkContext (not in the first commit); called members only.
// Used by AdCacheStore.
public class SdkContext {
    public static Object getContext() { return null; }
}
