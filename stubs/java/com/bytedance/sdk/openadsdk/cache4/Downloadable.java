package com.bytedance.sdk.openadsdk.cache4;

// Stand-in for the TT ad SDK's Downloadable (not in the first commit); called members only.
// Used by AbstractDownloader.
public interface Downloadable {
}
