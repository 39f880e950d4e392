package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebViewClient;

import com.bytedance.sdk.openadsdk.core.AdController;

// Stand-in for the TT ad SDK's SSWebViewClient (not in the first commit); called members only: the
// WebViewClient of the SDK's pages, holding the page's context and bridge. Used by PlayableRewardPage.
public class SSWebViewClient extends WebViewClient {
    public final Context context;
    public final AdController bridge;

    public SSWebViewClient(Activity activity, AdController bridge, String uniqueKey, Object listener) {
        this.context = activity;
        this.bridge = bridge;
    }
}
