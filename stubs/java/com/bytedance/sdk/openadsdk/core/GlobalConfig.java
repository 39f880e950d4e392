package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's GlobalConfig (not in the first commit); called members only.
// Used by ActivityTracker2, CacheManager, DeviceInfoReporter.
public class GlobalConfig {
    public static boolean customController;
    public static Object sessionFlag;
    public static Object getHandler() { return null; }
}
