package com.bytedance.sdk.openadsdk.image.cache;

// Stand-in for the TT ad SDK's ImageResponse (not in the first commit); called members only.
// Used by ImageDecodeRequest, ImageDisplayHelper, ImageLoader.
public interface ImageResponse {
    boolean isSuccessful();
    boolean isValid();
}
