package com.bytedance.sdk.openadsdk.cache4;

// Stand-in for the TT ad SDK's Downloadable (not in the first commit): a video cache download task.
public interface Downloadable extends Runnable {
}
