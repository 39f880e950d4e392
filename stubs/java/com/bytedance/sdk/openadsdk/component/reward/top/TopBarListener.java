package com.bytedance.sdk.openadsdk.component.reward.top;

// Stand-in for the TT ad SDK's TopBarListener (not in the first commit); called members only.
// Used by TopBarController.
public class TopBarListener {
}
