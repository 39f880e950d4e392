package com.bytedance.sdk.openadsdk.interceptor;

// Stand-in for the TT ad SDK's DownloadDialogInterceptor (not in the first commit); called members only.
// Used by DialogNotifier.
public class DownloadDialogInterceptor {
}
