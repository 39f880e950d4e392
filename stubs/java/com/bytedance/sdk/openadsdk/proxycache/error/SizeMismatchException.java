package com.bytedance.sdk.openadsdk.proxycache.error;

// Stand-in for the TT ad SDK's SizeMismatchException (not in the first commit); called members only.
// Used by SocketProxyTask.
public class SizeMismatchException extends RuntimeException {
    public SizeMismatchException(String s) {
    }
}
