package com.bytedance.sdk.openadsdk.proxycache.error;

import java.io.IOException;

// Stand-in for the TT ad SDK's StreamException (not in the first commit); called members only.
// Used by SocketProxyTask.
public class StreamException extends RuntimeException {
    public StreamException(IOException iOException) {
    }
}
