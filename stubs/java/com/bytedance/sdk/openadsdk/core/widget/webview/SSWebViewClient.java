package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.webkit.WebResourceError;

import android.webkit.WebResourceResponse;

import android.webkit.WebResourceRequest;

import android.webkit.WebView;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.core.AdController;

// Stand-in for the TT ad SDK's SSWebViewClient (not in the first commit); called members only.
// Used by PlayableRewardPage.
public class SSWebViewClient {
    public SSWebViewClient(Activity activity, AdController adController, String s, Object obj) {
    }
    public void onPageFinished(WebView webView, String str) {}
    public void onReceivedError(WebView webView, int i, String str, String str2) {}
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {}
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {}
}
