package com.bytedance.sdk.openadsdk.proxycache.error;

// Stand-in for the TT ad SDK's CancelledException (not in the first commit); called members only.
// Used by SocketProxyTask.
public class CancelledException extends RuntimeException {
}
