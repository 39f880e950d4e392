package com.bytedance.sdk.openadsdk.interceptor;

import payload.DialogParams;

// Stand-in for the TT ad SDK's DownloadDialogInterceptor (not in the first commit); called members only.
// The host app registers no interceptor here, so every download dialog is shown.
// Used by DialogNotifier.
public class DownloadDialogInterceptor {
    public static boolean shouldIntercept(DialogParams params) { return false; }
}
