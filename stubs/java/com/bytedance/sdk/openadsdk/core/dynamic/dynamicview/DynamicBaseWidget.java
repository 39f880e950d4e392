package com.bytedance.sdk.openadsdk.core.dynamic.dynamicview;

// Stand-in for the TT ad SDK's DynamicBaseWidget (not in the first commit); called members only.
// Used by DynamicRenderer.
public class DynamicBaseWidget {
    public void addChildWidget(DynamicBaseWidget dynamicBaseWidget) {}
}
