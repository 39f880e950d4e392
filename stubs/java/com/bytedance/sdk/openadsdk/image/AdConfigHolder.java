package com.bytedance.sdk.openadsdk.image;

// Stand-in for the TT ad SDK's AdConfigHolder (not in the first commit); called members only.
// Used by ImageDisplayHelper, ImageRewardStyle.
public class AdConfigHolder {
    public static Object getInstance() { return null; }
}
