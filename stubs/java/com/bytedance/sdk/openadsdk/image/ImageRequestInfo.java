package com.bytedance.sdk.openadsdk.image;

// Stand-in for the TT ad SDK's ImageRequestInfo (not in the first commit); called members only.
// Used by ImageDisplayHelper, ImageLoader.
public class ImageRequestInfo {
    public String getCacheKey() { return null; }
    public String getUrl() { return null; }
}
