package com.bytedance.sdk.openadsdk.core.nativeexpress;

// Stand-in for the TT ad SDK's ExpressAdSize (not in the first commit); called members only.
// Used by ExpressBackupView.
public class ExpressAdSize {
    public ExpressAdSize(int i, float f, int i2, int i3) {
    }
    public Object height;
    public Object ratio;
    public boolean type;
    public Object width;
}
