package com.bytedance.sdk.openadsdk.component.reward.controller;

// Stand-in for the TT ad SDK's RewardCallbacks (not in the first commit); called members only.
// Used by PlayableRewardPage.
public class RewardCallbacks {

    public static class CloseCallback {
            public void onClose() {}
}
}
