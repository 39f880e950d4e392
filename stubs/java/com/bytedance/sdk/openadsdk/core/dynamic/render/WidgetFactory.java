package com.bytedance.sdk.openadsdk.core.dynamic.render;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.dynamic.data.WidgetNode;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicBaseWidgetImp;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicRootView;

// Stand-in for the TT ad SDK's widget factory (not in the first commit); called members only.
// Used by DynamicRenderer. The SDK's widget kinds (text, image, button, ...) aren't here: every node
// gets the plain base widget.
public class WidgetFactory {
    public static DynamicBaseWidget createWidget(Context context, DynamicRootView rootView, WidgetNode node) {
        return new DynamicBaseWidgetImp(context, rootView, node);
    }
}
