package com.bytedance.sdk.openadsdk.component.reward.view;

// Stand-in for the TT ad SDK's reward-video ControlView (not in the first commit): the control bar
// a reward style binds; the ad's own UI, not rebuilt.
public class ControlView {
    public void setBottomVisibility(int i) {}
    public void setTopVisibility(int i) {}
}
