package com.bytedance.sdk.openadsdk.cache4.exception;

// Stand-in for the TT ad SDK's CancelledException (not in the first commit); called members only.
// Used by AbstractDownloader, DownloadTask2.
public class CancelledException extends RuntimeException {
}
