package com.bytedance.sdk.openadsdk.preload.geckox.cache;

// Stand-in for the TT ad SDK's CachePolicy (not in the first commit): which versions a cache clean-up drops.
public enum CachePolicy {
    /** Drop the oldest versions beyond the limit. */
    DEFAULT
}
