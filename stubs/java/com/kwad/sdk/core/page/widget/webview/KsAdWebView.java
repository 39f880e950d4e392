// Stand-in for the KS ad SDK's ad WebView: reports page start / finish / HTTP errors to a listener.
package com.kwad.sdk.core.page.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class KsAdWebView extends WebView {
    private HttpErrorListener httpErrorListener;

    public KsAdWebView(Context context) {
        this(context, null);
    }

    public KsAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (httpErrorListener != null) {
                    httpErrorListener.onPageStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (httpErrorListener != null) {
                    httpErrorListener.onPageFinished();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (httpErrorListener != null) {
                    httpErrorListener.onReceivedHttpError(response.getStatusCode(), response.getReasonPhrase(),
                            String.valueOf(request.getUrl()));
                }
            }
        });
    }

    public void setHttpErrorListener(HttpErrorListener listener) {
        httpErrorListener = listener;
    }

    public void release() {
        httpErrorListener = null;
        stopLoading();
    }

    public interface HttpErrorListener {
        void onPageStart();

        void onPageFinished();

        void onReceivedHttpError(int errorCode, String description, String failingUrl);
    }
}
