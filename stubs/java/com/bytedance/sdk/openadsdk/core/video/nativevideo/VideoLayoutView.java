package com.bytedance.sdk.openadsdk.core.video.nativevideo;

// Stand-in for the TT ad SDK's VideoLayoutView (not in the first commit); called members only.
// Used by AbstractVideoController.
public class VideoLayoutView {

    public enum Feature {
        BASIC, EXTENDED
    }
}
