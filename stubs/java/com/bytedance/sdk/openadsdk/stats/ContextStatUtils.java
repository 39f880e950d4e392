package com.bytedance.sdk.openadsdk.stats;

import android.content.Context;

// Stand-in for the TT ad SDK's ContextStatUtils (not in the first commit); called members only.
// Used by DeviceInfo, DeviceInfoJson.
public class ContextStatUtils {
    public static Object getAppVersion() { return null; }
    public static Object getDeviceModel() { return null; }
    public static Object getLanguage() { return null; }
    public static Object getOsVersion() { return null; }
    public static Object getPlatform() { return null; }
    public static Object getSdkVersion() { return null; }
    public static Object getStat(Context context) { return null; }
    public static Object getNetworkType(Context context) { return null; }
}
