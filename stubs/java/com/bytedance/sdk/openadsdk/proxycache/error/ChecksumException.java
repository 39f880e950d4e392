package com.bytedance.sdk.openadsdk.proxycache.error;

// Stand-in for the TT ad SDK's ChecksumException (not in the first commit); called members only.
// Used by SocketProxyTask.
public class ChecksumException extends RuntimeException {
    public ChecksumException(String s) {
    }
}
