package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's ErrorMessages (not in the first commit); called members only.
// Used by OfflineResourceManager. The SDK's message table isn't here: the message is the code itself.
public class ErrorMessages {
    public static String getMessage(int code) { return String.valueOf(code); }
}
