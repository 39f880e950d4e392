package com.bytedance.sdk.openadsdk.event;

// Stand-in for the TT ad SDK's AdEventReporter (not in the first commit); called members only.
// Used by DownloadEventListener.
public class AdEventReporter {
}
