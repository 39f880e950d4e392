package com.bytedance.sdk.openadsdk.cache4.exception;

// Stand-in for the TT ad SDK's ChecksumException (not in the first commit); called members only.
// Used by DownloadTask2.
public class ChecksumException extends RuntimeException {
    public ChecksumException(String s) {
    }
}
