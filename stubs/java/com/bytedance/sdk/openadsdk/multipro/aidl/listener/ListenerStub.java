package com.bytedance.sdk.openadsdk.multipro.aidl.listener;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

// Stand-in for the TT ad SDK's ListenerStub (not in the first commit); called members only.
// Used by AppDownloadController.
public class ListenerStub {
    public ListenerStub(TTAppDownloadListener tTAppDownloadListener) {
    }
}
