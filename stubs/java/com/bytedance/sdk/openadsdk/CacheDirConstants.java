package com.bytedance.sdk.openadsdk;

import java.io.File;

// Stand-in for the TT ad SDK's CacheDirConstants (not in the first commit); called members only.
// Used by CacheManager, RewardVideoController.
public class CacheDirConstants {
    public static String getBrandCacheDir() { return null; }
    public static String getRewardFullCacheDir() { return null; }
}
