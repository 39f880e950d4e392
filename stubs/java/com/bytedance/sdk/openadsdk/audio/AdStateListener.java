package com.bytedance.sdk.openadsdk.audio;

// Stand-in for the TT ad SDK's AdStateListener (not in the first commit); called members only.
// Used by PlayableRewardPage.
public class AdStateListener {
}
