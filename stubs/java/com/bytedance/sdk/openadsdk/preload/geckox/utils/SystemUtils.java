package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import android.content.Context;

// Stand-in for the TT ad SDK's SystemUtils (not in the first commit); called members only.
// Used by StatisticReporter.
public class SystemUtils {
    public static String getOs(Context context) { return null; }
}
