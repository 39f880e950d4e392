package com.bytedance.sdk.openadsdk.core.dynamic.dynamicview;

import android.content.Context;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickHandler;
import com.bytedance.sdk.openadsdk.theme.ThemeStatusBroadcastReceiver;

// Stand-in for the TT ad SDK's DynamicRootView (not in the first commit); called members only.
// Used by DynamicRenderer.
public class DynamicRootView {
    public DynamicRootView(Context context, ThemeStatusBroadcastReceiver themeStatusBroadcastReceiver) {
    }
    public void onRenderFail() {}
    public void onRenderSuccess() {}
    public void setDynamicBaseWidget(DynamicBaseWidgetImp dynamicBaseWidgetImp) {}
    public void setRenderListener(ExpressClickHandler expressClickHandler) {}
}
