package com.bytedance.sdk.openadsdk.core.widget.webview;

// Stand-in for the TT ad SDK's WebViewSettings (not in the first commit); called members only.
// Used by AdModel.
public class WebViewSettings {
    public static Object getInstance() { return null; }
}
