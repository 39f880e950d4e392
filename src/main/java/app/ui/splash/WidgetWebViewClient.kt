/*
 * Keeps every navigation inside the WebView it serves, and leaves certificate errors to
 * WebViewClient's default handling.
 */
package app.ui.splash

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WidgetWebViewClient : WebViewClient() {
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
        // 证书错误时交由默认处理，取消加载
        super.onReceivedSslError(view, handler, error)
    }

    /**
     * Returning true after loadUrl means this WebView handles the URL itself instead of passing it
     * to another app.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        view.loadUrl(request.url.toString())
        return true
    }

    /**
     * WebView calls this String overload on API levels below 24.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
