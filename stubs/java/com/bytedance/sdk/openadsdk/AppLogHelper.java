package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's AppLogHelper (not in the first commit); called members only.
// Used by BaseLog, DeviceInfo, DeviceInfoReporter.
public class AppLogHelper {
    public static Object getInstance() { return null; }
}
