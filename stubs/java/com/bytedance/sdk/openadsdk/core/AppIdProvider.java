package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

// Stand-in for the TT ad SDK's AppIdProvider (not in the first commit); called members only.
// Used by BaseLog, DeviceInfo, DeviceInfoReporter, EventReporter, OfflineResourceManager.
public class AppIdProvider {
    public static Object getAdvertisingId(Context context) { return null; }
    public static String getDeviceId(Context context) { return null; }
    public static Object getDeviceIdentifier(Context context) { return null; }
    public static Object getDeviceValue(Context context) { return null; }
    public static Object getHardwareSerial(Context context) { return null; }
    public static String getImei(Context context) { return null; }
    public static Object getInstallId(Context context) { return null; }
    public static Object getSimSerialNumber(Context context) { return null; }
    public static Object getSubscriberId(Context context) { return null; }
    public static Object getUuid(Context context) { return null; }
    public static String getAppId(Context context) { return null; }
    public static Object getId(Context context) { return null; }
    public static String getPhoneInfo(Context context) { return null; }
    public static String getWifiInfo(Context context) { return null; }
}
