package com.bytedance.sdk.openadsdk.component.reward.controller;

// Stand-in for the TT ad SDK's RewardCallback (not in the first commit); called members only.
// Used by BaseRewardStyle.
public class RewardCallback {
}
