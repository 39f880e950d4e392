package com.bytedance.sdk.openadsdk.component.reward;

import android.content.Context;

// Stand-in for the TT ad SDK's RewardAdManager (not in the first commit); called members only.
// Used by RewardVideoController.
public class RewardAdManager {
    private static final RewardAdManager INSTANCE = new RewardAdManager();

    public static RewardAdManager getInstance(Context context) {
        return INSTANCE;
    }
    public void preload() {}
}
