package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;

// Stand-in for the TT ad SDK's AdSdkManager (not in the first commit); called members only.
// Used by ActionHandler, AdClickHandler, AdEvent, AdListHandler, AppDownloadController, BaseLog, DeviceInfoReporter, DeviceVersion, DisplayUtils, DownloadController, DownloadEventListener, DownloadTaskFactory, EventReporter, ExpressBackupView, ForwardHandler, LocationHelper, OaidHelper, OfflineResourceManager.
public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    public static String getCachedString(String key, long maxAgeMillis) { return null; }
    public static AdSdkManager getInstance() {
        return INSTANCE;
    }
    public static String getStoredString(String key, long maxAgeMillis) { return null; }
    public static void putStoredString(String key, String value) {}
    public static void putString(String key, String value) {}
    public String getAppId() { return null; }
    public com.bytedance.sdk.openadsdk.cache2.FileCache getCacheManager() { return null; }
    public TTCustomController getCustomController() { return null; }
    public String getDefaultSlotId() { return null; }
    public TTDownloadEventLogger getDownloadEventLogger() { return null; }
    public CharSequence getExtraInfo() { return null; }
    public Object getReportParam() { return null; }
    public Object getSdkVersion() { return null; }
    public int getThemeStatus() { return 0; }
    public boolean isActive() { return false; }
    public boolean isActivityBlocked(Activity activity) { return false; }
    public boolean isDebug() { return false; }
    public boolean isEnabled() { return false; }
    public boolean isNetworkBlocked(int i) { return false; }
    public boolean isOfflineEnabled() { return false; }
    public boolean isReady() { return false; }
}
