package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;

// Stand-in for the TT ad SDK's WebViewCleaner (not in the first commit); called members only.
// Used by RewardWebBase.
public class WebViewCleaner {
    public static void clear(SSWebView sSWebView) {}
    public static void clearWithContext(Activity activity, SSWebView sSWebView) {}
}
