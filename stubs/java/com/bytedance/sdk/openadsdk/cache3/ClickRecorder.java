package com.bytedance.sdk.openadsdk.cache3;

// Stand-in for the TT ad SDK's ClickRecorder (not in the first commit); called members only.
// Used by AppDownloadController.
public class ClickRecorder {
    public static Object getInstance() { return null; }
}
