package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTDownloadEventLogger (not in the first commit); called members only.
// Used by DownloadEventListener.
public class TTDownloadEventLogger {
    public boolean shouldFilterOpenSdkLog() { return false; }
}
