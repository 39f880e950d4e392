package com.bytedance.sdk.openadsdk.audio;

// Stand-in for the TT ad SDK's ViewSizeProvider (not in the first commit): gives the size of a page's view.
// Used by RewardWebBase.
public interface ViewSizeProvider {
    int getWidth();
    int getHeight();
}
