package com.bytedance.sdk.openadsdk.cache4.listener;

import com.bytedance.sdk.openadsdk.cache4.UrlRotator;

// Stand-in for the TT ad SDK's ProgressListener (not in the first commit); called members only.
// Used by AbstractDownloader.
public class ProgressListener {
    public void onProgress(UrlRotator urlRotator, int i) {}
    public Object onComplete(long l, int i) { return null; }
    public Object onError(long l, int i) { return null; }
    public void onProgressChanged(long l, long l2) {}
    public void onTimeout() {}
}
