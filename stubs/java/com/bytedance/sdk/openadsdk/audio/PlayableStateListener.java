package com.bytedance.sdk.openadsdk.audio;

// Stand-in for the TT ad SDK's PlayableStateListener (not in the first commit); called members only.
// Used by PlayableRewardPage.
public class PlayableStateListener {
    public void onPlayableReady() {}
    public void onPageLoaded() {}
    public void onProgressChanged(int i) {}
    public boolean isLoadingViewVisible() { return false; }
}
