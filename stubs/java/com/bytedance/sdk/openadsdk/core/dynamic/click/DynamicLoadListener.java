package com.bytedance.sdk.openadsdk.core.dynamic.click;

import com.bytedance.sdk.openadsdk.core.dynamic.data.WidgetNode;

// Stand-in for the TT ad SDK's DynamicLoadListener (not in the first commit); called members only.
// Used by DynamicRenderer.
public class DynamicLoadListener {
    public void onLoaded(WidgetNode node) {}
}
