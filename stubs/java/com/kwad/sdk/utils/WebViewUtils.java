// Stand-in for the KS ad SDK's WebView helper: calls a page's JS callback with a result string.
package com.kwad.sdk.utils;

import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewUtils {
    public static void executeScript(final WebView webView, String callback, String script) {
        final String js = "javascript:" + callback + "(" + JSONObject.quote(script) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
