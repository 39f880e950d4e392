package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's cross-process ITTAppDownloadListener: a download callback by status name.
public interface ITTAppDownloadListener {
    void onDownloadEvent(String status, long downloadedBytes, long totalBytes, String fileName, String appName);
}
