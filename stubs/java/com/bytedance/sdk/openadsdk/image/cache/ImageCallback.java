package com.bytedance.sdk.openadsdk.image.cache;

// Stand-in for the TT ad SDK's ImageCallback (not in the first commit); called members only.
// Used by ImageDisplayHelper.
public class ImageCallback {
    public void onFailure(LoadResult loadResult) {}
    public void onLoadFinished() {}
    public void onLoadStart() {}
    public void onResourceReady(String str, ImageResponse imageFound) {}
    public void onSuccess(LoadResult loadResult) {}
}
