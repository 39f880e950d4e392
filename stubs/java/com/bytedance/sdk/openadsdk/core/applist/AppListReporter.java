package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's AppListReporter (not in the first commit); called members only.
// Used by DeviceInfoReporter.
public class AppListReporter {
    public static Object getInstance() { return null; }
}
