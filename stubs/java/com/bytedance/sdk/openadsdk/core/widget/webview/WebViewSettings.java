package com.bytedance.sdk.openadsdk.core.widget.webview;

// Stand-in for the TT ad SDK's WebViewSettings (not in the first commit); called members only.
// Used by AdModel.
public class WebViewSettings {
    private static final WebViewSettings INSTANCE = new WebViewSettings();

    public static WebViewSettings getInstance() {
        return INSTANCE;
    }
    public void prepare() {}
}
