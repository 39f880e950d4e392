package com.bytedance.sdk.openadsdk.audio;

// Stand-in for the TT ad SDK's WebPauseListener (not in the first commit): pauses a page's WebView.
// Used by RewardWebBase.
public interface WebPauseListener {
    void pauseWeb();
    void pauseTimers();
}
