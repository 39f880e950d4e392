/*
 * Keeps every navigation inside the same WebView, cancels pages with SSL errors, and starts the
 * activity's poll task when the first page finishes loading, so reloads from that task never add a
 * second task.
 */
package app.express

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.orange.widget.master.module.express.ExpressActivity

class ExpressWebViewClient(private val activity: ExpressActivity) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // one poll task per activity: later page loads would add tasks, or schedule on a stopped timer
        if (activity.pollCount == 0 && !activity.pollStopped) activity.timer.schedule(
            ExpressPollTask(activity),
            1000,
            500
        )
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
        handler.cancel()
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        view.loadUrl(request.url.toString())
        // Returning true tells the WebView the URL was handled here, since it was already loaded
        // into this view.
        return true
    }

    /**
     * Older form of the callback, taking the URL as a String, with the same behaviour as the
     * request-based one.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
