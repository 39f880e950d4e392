package com.bytedance.sdk.openadsdk.cache4.exception;

// Stand-in for the TT ad SDK's SizeMismatchException (not in the first commit): a video cache download fault.
public class SizeMismatchException extends Exception {

    public SizeMismatchException() {
    }

    public SizeMismatchException(String message) {
        super(message);
    }
}
