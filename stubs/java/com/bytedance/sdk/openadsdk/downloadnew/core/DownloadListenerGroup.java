package com.bytedance.sdk.openadsdk.downloadnew.core;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

// Stand-in for the TT ad SDK's DownloadListenerGroup (not in the first commit); called members only.
// Used by AppDownloadController.
public class DownloadListenerGroup {
    public void add(TTAppDownloadListener tTAppDownloadListener) {}
    public void clear() {}
    public void onDownloadActive(long l, long l2, String s, String s2) {}
    public void onDownloadFailed(long l, long l2, String s, String s2) {}
    public void onDownloadFinished(long l, String s, String s2) {}
    public void onDownloadPaused(long l, long l2, String s, String s2) {}
    public void onIdle() {}
    public void onInstalled(String s, String s2) {}
}
