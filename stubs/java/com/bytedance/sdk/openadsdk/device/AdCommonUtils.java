package com.bytedance.sdk.openadsdk.device;

import android.content.Context;
import android.content.Intent;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.player.VideoPlayerProxy;
import com.bytedance.sdk.openadsdk.r.o;
import java.util.Map;

// Readable name of the TT ad SDK's common utils, whose own first-commit code is com.bytedance.sdk.openadsdk.r.o.
// Every member hands on to the SDK's own r.o, except buildProgressParams (no counterpart in r.o: an empty map that its callers fill).
// Used by AbstractVideoController, AdClickHandler, AdInfoJson, AdModel, AppDownloadController, AppOpenHandler, BaseLog, DeviceInfo, DeviceInfoReporter, DrawAdClickListener, DynamicRenderer, EventReporter, ImageRewardStyle, PageCacheManager, PlayableRewardPage, RewardVideoController.
public class AdCommonUtils {
    public static Map<String, Object> buildEventParams(long l, AdModel adModel, VideoPlayerProxy videoPlayerProxy) { return o.a(l, adModel, videoPlayerProxy); }
    public static Map<String, Object> buildPlayParams(AdModel adModel, long l, VideoPlayerProxy videoPlayerProxy) { return o.a(adModel, l, videoPlayerProxy); }
    public static boolean canResolveIntent(Context context, Intent intent) { return o.a(context, intent); }
    public static boolean checkPermissionGranted(Context context) { return o.k(context); }
    public static String getAdTypeName(AdModel adModel) { return o.a(adModel); }
    public static int getCachedInt(Context context) { return o.c(context); }
    public static int getCachedIntOrDefault(Context context) { return o.i(context); }
    public static int getCachedIntSetting(Context context) { return o.e(context); }
    public static int getCachedIntValue(Context context) { return o.d(context); }
    public static long getCachedLong(Context context) { return o.f(context); }
    public static long getCachedLongSetting(Context context) { return o.h(context); }
    public static long getCachedLongValue(Context context) { return o.g(context); }
    public static String getCachedString(Context context) { return o.a(context); }
    public static int getCpuCount() { return o.g(); }
    public static String getDeepLinkType(AdModel adModel) { return o.h(adModel); }
    public static String getEventKey(int type) { return o.a(type); }
    public static long getFreeMemoryMb() { return o.n(); }
    public static double getJsonDouble(String json) { return o.g(json); }
    public static int getJsonInt(String json) { return o.f(json); }
    public static int getJsonIntField(String json) { return o.d(json); }
    public static int getJsonIntValue(String json) { return o.i(json); }
    public static String getJsonString(String json) { return o.h(json); }
    public static String getLandingUrl(AdModel adModel) { return o.i(adModel); }
    public static Intent getLaunchIntent(Context context, String packageName) { return o.b(context, packageName); }
    public static long getMaxMemoryMb() { return o.m(); }
    public static String getPackageName() { return o.d(); }
    public static int getSourceType(String s) { return o.a(s); }
    public static String getSystemProperty(Context context, String key) { return o.e(context, key); }
    public static long getInternalStorageSize() { return o.h(); }
    public static long getTotalMemoryMb() { return o.o(); }
    public static long getExternalStorageSize() { return o.i(); }
    public static String getUserAgent() { return o.b(); }
    public static String getVersionCode() { return o.e(); }
    public static String getVersionName() { return o.f(); }
    public static int getVideoMode(NativeVideoController nativeVideoController, boolean flag) { return o.a(nativeVideoController, flag); }
    public static byte[] gzipString(String source) { try { return o.j(source); } catch (java.io.IOException e) { return null; } }
    public static boolean isAppInstalled(Context context, String packageName) { return o.c(context, packageName); }
    public static boolean isLandingPageAd(AdModel adModel) { return o.c(adModel); }
    public static boolean isPlayableAd(AdModel adModel) { return o.b(adModel); }
    public static boolean isRooted() { return o.j(); }
    public static String normalizeString(String s) { return o.n(s); }
    public static void openAppLink(AdModel adModel, String s) { o.a(adModel, s); }
    public static boolean openUrl(Context context, String url) { return o.d(context, url); }
    public static Map<String, Object> buildProgressParams(AdModel adModel, Object obj, Object obj2) { return new java.util.HashMap<>(); }
    public static int getCpuMaxFreq(int cores) { return o.c(cores); }
    public static int getCpuMinFreq(int cores) { return o.d(cores); }
}
