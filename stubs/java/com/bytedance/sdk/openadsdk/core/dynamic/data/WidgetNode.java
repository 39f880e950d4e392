package com.bytedance.sdk.openadsdk.core.dynamic.data;

// Stand-in for the TT ad SDK's WidgetNode (not in the first commit); called members only.
// Used by DynamicRenderer.
public class WidgetNode {
    public Object getChildren() { return null; }
}
