package com.bytedance.sdk.openadsdk.core.widget;

// Stand-in for the TT ad SDK's TTRoundRectImageView (not in the first commit); called members only.
// Used by ImageRewardStyle.
public class TTRoundRectImageView {
}
