package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's DispatchHelper (not in the first commit); called members only.
// Used by AdModel.
public class DispatchHelper {
    public Object getClickMode() { return null; }
    public Object getCloseMode() { return null; }
    public Object getCloseType() { return null; }
    public Object getDelayTime() { return null; }
    public Object getDisplayType() { return null; }
    public Object getPlayTimeout() { return null; }
    public Object getRenderMode() { return null; }
    public Object getShowMode() { return null; }
    public Object getSkipType() { return null; }
    public Object getState() { return null; }
    public Object getStyleType() { return null; }
}
