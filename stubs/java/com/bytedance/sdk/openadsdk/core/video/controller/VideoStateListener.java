package com.bytedance.sdk.openadsdk.core.video.controller;

// Stand-in for the TT ad SDK's VideoStateListener (not in the first commit); called members only.
// Used by RewardVideoController.
public class VideoStateListener {
    public void onResume(long l, boolean flag) {}
}
