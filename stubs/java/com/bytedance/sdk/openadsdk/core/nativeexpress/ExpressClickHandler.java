package com.bytedance.sdk.openadsdk.core.nativeexpress;

// Stand-in for the TT ad SDK's ExpressClickHandler (not in the first commit); called members only.
// Used by DynamicClickTracker, DynamicRenderer.
public class ExpressClickHandler {
}
