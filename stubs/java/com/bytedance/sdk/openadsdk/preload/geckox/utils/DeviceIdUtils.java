package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import android.content.Context;

// Stand-in for the TT ad SDK's DeviceIdUtils (not in the first commit); called members only.
// Used by GeckoConfig.
public class DeviceIdUtils {
    public static String getDeviceId(Context context) { return null; }
}
