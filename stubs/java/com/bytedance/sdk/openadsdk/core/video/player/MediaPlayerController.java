package com.bytedance.sdk.openadsdk.core.video.player;

// Stand-in for the TT ad SDK's MediaPlayerController (not in the first commit); called members only.
// Used by RewardVideoController.
public class MediaPlayerController {
    public boolean isPaused() { return false; }
    public boolean isStopped() { return false; }
}
