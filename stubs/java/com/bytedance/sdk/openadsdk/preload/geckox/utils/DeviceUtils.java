package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import android.content.Context;

// Stand-in for the TT ad SDK's DeviceUtils (not in the first commit); called members only.
// Used by PackageStatsReporter, StatisticsDbHelper.
public class DeviceUtils {
    public static String getDeviceInfo(Context context) { return null; }
    public static Object getProcessName(Context context) { return null; }
}
