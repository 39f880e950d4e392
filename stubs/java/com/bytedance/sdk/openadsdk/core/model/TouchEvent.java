package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's TouchEvent (not in the first commit); called members only.
// Used by DynamicClickTracker.
public class TouchEvent {

    public static class TouchEventBuilder {
            public Object setDownX(int i) { return null; }
}
}
