package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's ClickData (not in the first commit); called members only.
// Used by AdModel.
public class ClickData {
    public Object downTime;
    public Object downX;
    public Object downY;
    public Object upTime;
    public Object upX;
    public Object upY;
}
