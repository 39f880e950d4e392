package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.webkit.DownloadListener;

// Stand-in for the TT ad SDK's SSWebView (not in the first commit); called members only.
// Used by DynamicRenderer, PlayableRewardPage, RewardWebBase, TouchPreventHandler.
public class SSWebView {
    public boolean canGoBack() { return false; }
    public void destroy() {}
    public int getMeasuredHeight() { return 0; }
    public int getMeasuredWidth() { return 0; }
    public Object getSettings() { return null; }
    public Object getViewTreeObserver() { return null; }
    public Object getVisibility() { return null; }
    public void goBack() {}
    public void loadUrl(String s) {}
    public void onPause() {}
    public void onResume() {}
    public void pauseTimers() {}
    public void resumeTimers() {}
    public void setBackgroundColor(int i) {}
    public void setDownloadListener(DownloadListener downloadListener) {}
    public void setIsPreventTouchEvent(boolean flag) {}
    public void setLayerType(int i, Object obj) {}
    public void setWebChromeClient(SSWebChromeClient sSWebChromeClient) {}
    public Object setWebViewClient(SSWebViewClient sSWebViewClient) { return null; }
}
