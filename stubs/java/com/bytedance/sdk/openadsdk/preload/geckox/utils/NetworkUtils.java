package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import android.content.Context;

// Stand-in for the TT ad SDK's NetworkUtils (not in the first commit); called members only.
// Used by StatisticReporter.
public class NetworkUtils {
    public static String getAccessType(Context context) { return null; }
}
