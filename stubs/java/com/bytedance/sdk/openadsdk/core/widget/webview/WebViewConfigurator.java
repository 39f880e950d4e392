package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.app.Activity;

// Stand-in for the TT ad SDK's WebViewConfigurator (not in the first commit); called members only.
// Used by RewardWebBase.
public class WebViewConfigurator {
    public static Object with(Activity activity) { return null; }
}
