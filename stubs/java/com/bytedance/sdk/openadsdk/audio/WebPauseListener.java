package com.bytedance.sdk.openadsdk.audio;

// Stand-in for the TT ad SDK's WebPauseListener (not in the first commit); called members only.
// Used by RewardWebBase.
public class WebPauseListener {
    public void pauseWeb() {}
    public void pauseTimers() {}
}
