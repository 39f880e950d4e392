package com.bytedance.sdk.openadsdk.component.reward;

import android.content.Context;

// Stand-in for the TT ad SDK's FullScreenAdManager (not in the first commit); called members only.
// Used by RewardVideoController.
public class FullScreenAdManager {
    private static final FullScreenAdManager INSTANCE = new FullScreenAdManager();

    public static FullScreenAdManager getInstance(Context context) {
        return INSTANCE;
    }
    public void preload() {}
}
