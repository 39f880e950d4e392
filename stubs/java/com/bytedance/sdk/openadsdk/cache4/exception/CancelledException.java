package com.bytedance.sdk.openadsdk.cache4.exception;

import java.io.IOException;

// Stand-in for the TT ad SDK's CancelledException (not in the first commit): a video cache download fault.
public class CancelledException extends IOException {

    public CancelledException() {
    }

    public CancelledException(String message) {
        super(message);
    }
}
