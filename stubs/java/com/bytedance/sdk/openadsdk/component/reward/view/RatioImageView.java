package com.bytedance.sdk.openadsdk.component.reward.view;

// Stand-in for the TT ad SDK's RatioImageView (not in the first commit); called members only.
// Used by ImageRewardStyle.
public class RatioImageView {
    public void setRatio(float f) {}
}
