package com.bytedance.sdk.openadsdk.core.widget.webview;

import com.bytedance.sdk.openadsdk.cache3.TimeTracker;
import com.bytedance.sdk.openadsdk.core.AdController;

// Stand-in for the TT ad SDK's SSWebChromeClient (not in the first commit); called members only.
// Used by PlayableRewardPage.
public class SSWebChromeClient {
    public SSWebChromeClient(AdController adController, TimeTracker timeTracker) {
    }
}
