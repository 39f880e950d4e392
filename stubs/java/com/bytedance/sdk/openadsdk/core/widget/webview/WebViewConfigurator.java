package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.app.Activity;
import android.webkit.WebView;

// Stand-in for the TT ad SDK's WebViewConfigurator builder (not in the first commit); called members
// only: applies the SDK's WebView settings, which the bridge's WebViewConfigurator.setup sets.
// Used by RewardWebBase.
public class WebViewConfigurator {
    public static WebViewConfigurator with(Activity activity) { return new WebViewConfigurator(); }
    public WebViewConfigurator setPrimaryOption(boolean on) { return this; }
    public WebViewConfigurator setSecondaryOption(boolean on) { return this; }
    public void apply(WebView webView) { com.bytedance.sdk.openadsdk.bridge.WebViewConfigurator.setup(webView); }
}
