package com.bytedance.sdk.openadsdk.image.cache;

// Stand-in for the TT ad SDK's LoadResult (not in the first commit); called members only.
// Used by ImageDisplayHelper.
public class LoadResult {
}
