package com.bytedance.sdk.openadsdk.core.dynamic.loader;

import android.content.Context;
import com.bytedance.sdk.openadsdk.core.dynamic.click.DynamicLoadListener;

// Stand-in for the TT ad SDK's WidgetLoader (not in the first commit); called members only.
// Used by DynamicRenderer.
public class WidgetLoader {
    public WidgetLoader(Context context) {
    }
    public void load(String s) {}
    public Object setLoadListener(DynamicLoadListener dynamicLoadListener) { return null; }
}
