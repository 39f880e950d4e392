package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's ErrorMessages (not in the first commit); called members only.
// Used by OfflineResourceManager.
public class ErrorMessages {
    public static Object getMessage(int i) { return null; }
}
