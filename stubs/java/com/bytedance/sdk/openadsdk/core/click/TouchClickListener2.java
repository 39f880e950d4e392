package com.bytedance.sdk.openadsdk.core.click;

// Stand-in for the TT ad SDK's TouchClickListener2 (not in the first commit); called members only.
// Used by PlayableRewardPage.
public class TouchClickListener2 {
}
