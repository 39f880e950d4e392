package com.bytedance.sdk.openadsdk.core.widget;

// Stand-in for the TT ad SDK's TTRatingBar (not in the first commit); called members only.
// Used by ImageRewardStyle.
public class TTRatingBar {
    public void refresh() {}
    public void setStarEmptyNum(int i) {}
    public void setStarFillNum(int i) {}
    public void setStarImageHeight(int i) {}
    public void setStarImagePadding(int i) {}
    public void setStarImageWidth(int i) {}
}
