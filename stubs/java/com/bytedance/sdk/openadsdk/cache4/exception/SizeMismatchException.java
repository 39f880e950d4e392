package com.bytedance.sdk.openadsdk.cache4.exception;

// Stand-in for the TT ad SDK's SizeMismatchException (not in the first commit); called members only.
// Used by DownloadTask2.
public class SizeMismatchException extends RuntimeException {
    public SizeMismatchException(String s) {
    }
}
