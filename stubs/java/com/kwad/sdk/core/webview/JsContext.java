// Stand-in for the KS ad SDK's JS bridge context: the ad and the views a page's handlers work on.
package com.kwad.sdk.core.webview;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.view.AdBaseFrameLayout;

public class JsContext {
    public AdTemplate adTemplate;
    public int scene;
    public ViewGroup containerView;
    public AdBaseFrameLayout adBaseFrameLayout;
    public WebView webView;
}
