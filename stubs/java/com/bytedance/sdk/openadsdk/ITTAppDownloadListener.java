package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's ITTAppDownloadListener (not in the first commit); called members only.
// Used by AppDownloadController.
public class ITTAppDownloadListener {
}
