package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's SessionManager (not in the first commit); called members only.
// Used by DeviceInfoReporter.
public class SessionManager {
    public static Object getInstance() { return null; }
}
