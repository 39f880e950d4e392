package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's DispatchHelper (not in the first commit); called members only.
// Used by DeviceInfo.
public class DispatchHelper {
    public static Object getInstance() { return null; }
    public static String getString(String s, long l) { return null; }
    public static void putString(String s, String s2) {}
}
