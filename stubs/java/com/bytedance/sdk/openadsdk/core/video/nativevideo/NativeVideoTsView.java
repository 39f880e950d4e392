package com.bytedance.sdk.openadsdk.core.video.nativevideo;

// Stand-in for the TT ad SDK's NativeVideoTsView (not in the first commit); called members only.
// Used by DrawAdClickListener.
public class NativeVideoTsView {
}
