package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.webkit.WebChromeClient;

import com.bytedance.sdk.openadsdk.cache3.TimeTracker;
import com.bytedance.sdk.openadsdk.core.AdController;

// Stand-in for the TT ad SDK's SSWebChromeClient (not in the first commit): the WebChromeClient of the
// SDK's pages. Used by PlayableRewardPage.
public class SSWebChromeClient extends WebChromeClient {
    public SSWebChromeClient(AdController bridge, TimeTracker timeTracker) {
    }
}
