package com.bytedance.sdk.openadsdk.core.video.player;

// Stand-in for the TT ad SDK's MediaPlayerController (not in the first commit); called members only:
// the state of a video controller's player. Used by RewardVideoController.
public interface MediaPlayerController {
    boolean isPlaying();
    boolean isPaused();
    boolean isStopped();
    boolean isCompleted();
    boolean isPrepared();
    void stop();
}
