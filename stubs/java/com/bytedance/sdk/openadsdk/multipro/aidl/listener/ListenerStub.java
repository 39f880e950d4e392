package com.bytedance.sdk.openadsdk.multipro.aidl.listener;

import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

// Stand-in for the TT ad SDK's ListenerStub (not in the first commit): hands a download event on to
// the app's TTAppDownloadListener by its status name.
public class ListenerStub implements ITTAppDownloadListener {

    private final TTAppDownloadListener listener;

    public ListenerStub(TTAppDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadEvent(String status, long downloaded, long total, String fileName, String appName) {
        if (listener == null || status == null) return;
        switch (status) {
            case "onIdle": listener.onIdle(); break;
            case "onDownloadActive": listener.onDownloadActive(total, downloaded, fileName, appName); break;
            case "onDownloadPaused": listener.onDownloadPaused(total, downloaded, fileName, appName); break;
            case "onDownloadFailed": listener.onDownloadFailed(total, downloaded, fileName, appName); break;
            case "onDownloadFinished": listener.onDownloadFinished(total, fileName, appName); break;
            case "onInstalled": listener.onInstalled(fileName, appName); break;
            default: break;
        }
    }
}
