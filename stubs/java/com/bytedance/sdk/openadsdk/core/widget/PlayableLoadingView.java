package com.bytedance.sdk.openadsdk.core.widget;

// Stand-in for the TT ad SDK's PlayableLoadingView (not in the first commit); called members only.
// Used by PlayableRewardPage.
public class PlayableLoadingView {
    public Object getPlayView() { return null; }
    public Object getVisibility() { return null; }
    public void hide() {}
    public void setProgress(int i) {}
    public void show() {}
}
