package com.bytedance.sdk.openadsdk.preload.geckox.exception;

// Stand-in for the TT ad SDK's VerifyException (not in the first commit): a package failed its MD5 check.
public class VerifyException extends Exception {

    public VerifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
