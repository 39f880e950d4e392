package com.bytedance.sdk.openadsdk.proxycache.error;

import java.io.IOException;

// Stand-in for the TT ad SDK's StreamException (not in the first commit): the proxy could not write to the player.
public class StreamException extends Exception {

    public StreamException(String message, Throwable cause) {
        super(message, cause);
    }
    public StreamException(IOException iOException) {
        super(iOException);
    }
}
