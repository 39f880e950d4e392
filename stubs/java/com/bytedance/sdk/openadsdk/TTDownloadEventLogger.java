package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTDownloadEventLogger (not in the first commit); called members only.
// Used by DownloadEventListener.
public class TTDownloadEventLogger {
    public boolean shouldFilterOpenSdkLog() { return false; }
    public void onV3Event(e.v.a.a.a.f.c model) {}
    public void onEvent(e.v.a.a.a.f.c model) {}
}
