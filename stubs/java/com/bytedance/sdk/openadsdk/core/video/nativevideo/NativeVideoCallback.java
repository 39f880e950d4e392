package com.bytedance.sdk.openadsdk.core.video.nativevideo;

// Stand-in for the TT ad SDK's NativeVideoCallback (not in the first commit); called members only.
// Used by AbstractVideoController.
public interface NativeVideoCallback {
}
