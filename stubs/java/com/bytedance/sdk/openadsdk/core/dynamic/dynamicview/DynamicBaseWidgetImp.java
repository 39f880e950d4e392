package com.bytedance.sdk.openadsdk.core.dynamic.dynamicview;

import android.content.Context;
import com.bytedance.sdk.openadsdk.core.dynamic.data.WidgetNode;

// Stand-in for the TT ad SDK's DynamicBaseWidgetImp (not in the first commit); called members only.
// Used by DynamicRenderer.
public class DynamicBaseWidgetImp extends DynamicBaseWidget {
    public DynamicBaseWidgetImp(Context context, DynamicRootView dynamicRootView, WidgetNode widgetNode) {
    }
}
