package com.bytedance.sdk.openadsdk.event;

// Stand-in for the TT ad SDK's PackageUtils (not in the first commit); called members only.
// Used by AppOpenHandler.
public class PackageUtils {
    public static Object getInstance() { return null; }
}
