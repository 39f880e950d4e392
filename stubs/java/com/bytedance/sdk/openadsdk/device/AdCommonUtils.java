package com.bytedance.sdk.openadsdk.device;

import android.content.Context;
import android.content.Intent;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.player.VideoPlayerProxy;
import java.util.Map;

// Stand-in for the TT ad SDK's AdCommonUtils (not in the first commit); called members only.
// Used by AbstractVideoController, AdClickHandler, AdInfoJson, AdModel, AppDownloadController, AppOpenHandler, BaseLog, DeviceInfo, DeviceInfoReporter, DrawAdClickListener, DynamicRenderer, EventReporter, ImageRewardStyle, PageCacheManager, PlayableRewardPage, RewardVideoController.
public class AdCommonUtils {
    public static Map<String, Object> buildEventParams(long l, AdModel adModel, VideoPlayerProxy videoPlayerProxy) { return null; }
    public static Map<String, Object> buildPlayParams(AdModel adModel, long l, VideoPlayerProxy videoPlayerProxy) { return null; }
    public static boolean canResolveIntent(Context context, Intent intent) { return false; }
    public static boolean checkPermissionGranted(Context context) { return false; }
    public static String getAdTypeName(AdModel adModel) { return null; }
    public static int getCachedInt(Context context) { return 0; }
    public static int getCachedIntOrDefault(Context context) { return 0; }
    public static int getCachedIntSetting(Context context) { return 0; }
    public static int getCachedIntValue(Context context) { return 0; }
    public static long getCachedLong(Context context) { return 0L; }
    public static long getCachedLongSetting(Context context) { return 0L; }
    public static long getCachedLongValue(Context context) { return 0L; }
    public static String getCachedString(Context context) { return null; }
    public static int getCpuCount() { return 0; }
    public static String getDeepLinkType(AdModel adModel) { return null; }
    public static String getEventKey(int i) { return null; }
    public static long getFreeMemoryMb() { return Runtime.getRuntime().freeMemory() >> 20; }
    public static double getJsonDouble(String s) { return 0d; }
    public static int getJsonInt(String s) { return 0; }
    public static int getJsonIntField(String s) { return 0; }
    public static int getJsonIntValue(String s) { return 0; }
    public static String getJsonString(String s) { return null; }
    public static String getLandingUrl(AdModel adModel) { return null; }
    public static Intent getLaunchIntent(Context context, String s) { return null; }
    public static long getMaxMemoryMb() { return Runtime.getRuntime().maxMemory() >> 20; }
    public static String getPackageName2() { android.content.Context c = com.bytedance.sdk.openadsdk.core.AppContextHolder.getContext(); return c == null ? null : c.getPackageName(); }
    public static int getSourceType(String s) { return 0; }
    public static String getSystemProperty(Context context, String s) { return null; }
    public static long getTotalMemory() { return 0; }
    public static long getTotalMemoryMb() { return Runtime.getRuntime().totalMemory() >> 20; }
    public static long getTotalStorage() { return 0; }
    public static String getUserAgent() { return System.getProperty("http.agent"); }
    public static String getVersionCode() { return null; }
    public static String getVersionName() { return null; }
    public static int getVideoMode(NativeVideoController nativeVideoController, boolean flag) { return 0; }
    public static byte[] gzipString(String s) { return null; }
    public static boolean isAppInstalled(Context context, String s) { return false; }
    public static boolean isLandingPageAd(AdModel adModel) { return false; }
    public static boolean isPlayableAd(AdModel adModel) { return false; }
    public static boolean isRooted() { return false; }
    public static String normalizeString(String s) { return null; }
    public static void openAppLink(AdModel adModel, String s) {}
    public static boolean openUrl(Context context, String s) { return false; }
    public static Map<String, Object> buildProgressParams(AdModel adModel, Object obj, Object obj2) { return null; }
    public static int getCpuMaxFreq(int i) { return 0; }
    public static int getCpuMinFreq(int i) { return 0; }
}
