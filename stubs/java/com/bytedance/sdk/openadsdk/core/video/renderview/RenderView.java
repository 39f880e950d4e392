package com.bytedance.sdk.openadsdk.core.video.renderview;

// Stand-in for the TT ad SDK's RenderView (not in the first commit); called members only.
// Used by AbstractVideoController.
// The video surface: a TextureView or SurfaceView of the SDK implements it.
public interface RenderView {
}
