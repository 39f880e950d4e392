package com.bytedance.sdk.openadsdk.cache4.listener;

import com.bytedance.sdk.openadsdk.cache4.UrlRotator;

// Stand-in for the TT ad SDK's ProgressListener (not in the first commit): told the percentage a video
// cache download has reached.
public interface ProgressListener {
    void onProgress(UrlRotator urls, int percent);
}
