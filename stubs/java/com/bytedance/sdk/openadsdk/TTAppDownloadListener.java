package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTAppDownloadListener (not in the first commit); called members only.
// Used by AppDownloadController, DownloadController.
public class TTAppDownloadListener {
}
