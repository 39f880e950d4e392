package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's AdSdkManager (not in the first commit); called members only.
// Used by ActionHandler, AdClickHandler, AdEvent, AdListHandler, AppDownloadController, BaseLog, DeviceInfoReporter, DeviceVersion, DisplayUtils, DownloadController, DownloadEventListener, DownloadTaskFactory, EventReporter, ExpressBackupView, ForwardHandler, LocationHelper, OaidHelper, OfflineResourceManager.
public class AdSdkManager {
    public static String getCachedString(String s, long l) { return null; }
    public static Object getInstance() { return null; }
    public static String getStoredString(String s, long l) { return null; }
    public static void putStoredString(String s, String s2) {}
    public static void putString(String s, String s2) {}
}
