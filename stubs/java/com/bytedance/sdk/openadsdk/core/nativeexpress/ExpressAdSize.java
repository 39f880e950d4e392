package com.bytedance.sdk.openadsdk.core.nativeexpress;

// Stand-in for the TT ad SDK's ExpressAdSize (not in the first commit): one layout of the express
// backup view, its width/height ratio and its size in dp. Used by ExpressBackupView.
public class ExpressAdSize {
    public final int type;
    public final float ratio;
    public final int width;
    public final int height;

    public ExpressAdSize(int type, float ratio, int width, int height) {
        this.type = type;
        this.ratio = ratio;
        this.width = width;
        this.height = height;
    }
}
