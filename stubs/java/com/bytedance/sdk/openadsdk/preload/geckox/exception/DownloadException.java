package com.bytedance.sdk.openadsdk.preload.geckox.exception;

// Stand-in for the TT ad SDK's DownloadException (not in the first commit): a package download failed.
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
