package com.bytedance.sdk.openadsdk.core.widget;

// Stand-in for the TT ad SDK's VideoTipLayout (not in the first commit); called members only.
// Used by AbstractVideoController.
public class VideoTipLayout {

    public enum Action {
        PAUSE, RELEASE, RESUME
    }
}
