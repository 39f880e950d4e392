package com.bytedance.sdk.openadsdk.core.video.nativevideo;

// Stand-in for the TT ad SDK's FullScreenListener (not in the first commit); called members only.
// Used by AbstractVideoController.
public class FullScreenListener {
    public void onFullScreen(boolean flag) {}
}
