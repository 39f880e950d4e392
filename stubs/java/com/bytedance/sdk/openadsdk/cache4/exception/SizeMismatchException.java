package com.bytedance.sdk.openadsdk.cache4.exception;

import java.io.IOException;

// Stand-in for the TT ad SDK's SizeMismatchException (not in the first commit): a video cache download fault.
public class SizeMismatchException extends IOException {

    public SizeMismatchException() {
    }

    public SizeMismatchException(String message) {
        super(message);
    }
}
