package com.bytedance.sdk.openadsdk.image.cache;

// Stand-in for the TT ad SDK's Priority (not in the first commit); called members only.
// Used by ImageDecodeRequest.
public class Priority {
    public static Priority LOW;
}
