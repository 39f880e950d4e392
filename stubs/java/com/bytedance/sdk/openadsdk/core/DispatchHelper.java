package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.TTCustomController;

// Stand-in for the TT ad SDK's DispatchHelper (not in the first commit); called members only.
// Used by DeviceInfo.
public class DispatchHelper {
    private static final DispatchHelper INSTANCE = new DispatchHelper();

    public static DispatchHelper getInstance() {
        return INSTANCE;
    }
    public static String getString(String s, long l) { return null; }
    public static void putString(String s, String s2) {}
    public TTCustomController getCustomController() { return null; }
}
