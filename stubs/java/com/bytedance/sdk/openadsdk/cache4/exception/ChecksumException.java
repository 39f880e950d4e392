package com.bytedance.sdk.openadsdk.cache4.exception;

import java.io.IOException;

// Stand-in for the TT ad SDK's ChecksumException (not in the first commit): a video cache download fault.
public class ChecksumException extends IOException {

    public ChecksumException() {
    }

    public ChecksumException(String message) {
        super(message);
    }
}
