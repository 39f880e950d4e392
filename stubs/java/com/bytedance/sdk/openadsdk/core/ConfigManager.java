package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's ConfigManager (not in the first commit); called members only.
// Used by DeviceInfoReporter.
public class ConfigManager {
    public static Object getInstance() { return null; }
}
