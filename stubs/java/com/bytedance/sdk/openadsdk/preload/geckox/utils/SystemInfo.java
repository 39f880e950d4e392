package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import android.content.Context;

// Stand-in for the TT ad SDK's SystemInfo (not in the first commit); called members only.
// Used by PackageStatsReporter.
public class SystemInfo {
    public static String getInfo(Context context) { return null; }
}
