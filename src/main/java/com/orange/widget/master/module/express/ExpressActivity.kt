package com.orange.widget.master.module.express

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.crypto2.StringDecoder
import app.express.ExpressLoadUrlRunnable
import app.express.ExpressStartRunnable
import app.express.ExpressWebViewClient
import app.storage.MmkvStore
import app.ui.binding.WebPageBinding
import com.google.gson.Gson
import com.orange.widget.master.module.express.bean.ExpressBean
import com.orange.widget.weibo.R
import org.jsoup.Jsoup
import java.util.Timer

/**
 * Parcel tracking of an express widget (400): shows the tracking page for the widget's courier code
 * and number, polls it every 500 ms up to 10 times (ExpressPollTask), and keeps the steps that the
 * page hands to the "express" script interface as the widget's list, then refreshes the widget.
 * The widget id, the courier code, the number and the list sit under the widget's own (hidden) keys.
 */
class ExpressActivity : AppCompatActivity() {

    companion object {
        /** Read by the page runnables (a companion access in the decompiled code). */
        const val state = 0
    }

    lateinit var binding: WebPageBinding

    @JvmField
    var adShown = false
    var pollCount = 0
    val timer = Timer()
    private var appWidgetId = 0

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        binding = WebPageBinding(FrameLayout(this).apply { addView(webView) }, webView)
        setContentView(binding.root)
        appWidgetId = intent.getIntExtra(StringDecoder.decode(""), 0)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(this, "express")
        webView.webViewClient = ExpressWebViewClient(this)
        runOnUiThread(ExpressStartRunnable(this))
        runOnUiThread(ExpressLoadUrlRunnable(this))
    }

    /** The replacement server's tracking page for the widget's courier code and number. */
    fun trackingUrl(): String {
        val code = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
        val number = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
        return getString(R.string.server_url) + "express?com=" + Uri.encode(code) + "&nu=" + Uri.encode(number)
    }

    /** The page's HTML: its steps (li: time, p) become the widget's list, newest first as the page gives them. */
    @JavascriptInterface
    fun showSource(html: String) {
        val steps = Jsoup.parse(html).select("li").map {
            ExpressBean(it.select("time").text(), it.select("p").text())
        }
        if (steps.isEmpty()) return
        stopPolling()
        MmkvStore.putString(StringDecoder.decode("") + appWidgetId, Gson().toJson(steps))
        AppWidgetManager.getInstance(this).notifyAppWidgetViewDataChanged(appWidgetId, R.id.rv_list)
    }

    fun stopPolling() {
        timer.cancel()
    }

    override fun onDestroy() {
        stopPolling()
        super.onDestroy()
    }
}
