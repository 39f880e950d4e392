package com.orange.widget.master.module.express

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.crypto2.StringDecoder
import app.express.ExpressLoadUrlRunnable
import app.express.ExpressStartRunnable
import app.express.ExpressWebViewClient
import app.storage.MmkvStore
import app.ui.binding.WebPageBinding
import com.google.gson.Gson
import com.orange.widget.master.module.express.bean.ExpressBean
import com.orange.widget.weibo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import timber.log.Timber
import java.util.Timer

/**
 * Parcel tracking of an express widget (400): shows the tracking page for the widget's courier code
 * and number, reads the parcel's steps (li: time, p) from the replacement server's page (the tracking
 * page's own address and script are hidden) into the widget's list and refreshes the widget. The page is polled every 500 ms up to 10 times (ExpressPollTask); when no
 * steps have come by then, the lookup ends with a toast. The widget id, the courier code, the number
 * and the list sit under the widget's own (hidden) keys.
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

    /** Set once polling has ended (steps read, the page closed, or 10 polls): later page loads start none. */
    var pollStopped = false
    private var appWidgetId = 0

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        binding = WebPageBinding(FrameLayout(this).apply { addView(webView) }, webView)
        setContentView(binding.root)
        appWidgetId = intent.getIntExtra(StringDecoder.decode(""), 0)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = ExpressWebViewClient(this)
        runOnUiThread(ExpressStartRunnable(this))
        runOnUiThread(ExpressLoadUrlRunnable(this))
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                readSteps(Jsoup.connect(trackingUrl()).get().select("li"))
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /** The replacement server's tracking page for the widget's courier code and number. */
    fun trackingUrl(): String {
        val code = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
        val number = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
        return getString(R.string.server_url) + "express?com=" + Uri.encode(code) + "&nu=" + Uri.encode(number)
    }

    private fun readSteps(items: Elements) {
        val steps = items.map { ExpressBean(it.select("time").text(), it.select("p").text()) }
        if (steps.isEmpty()) return
        runOnUiThread { stopPolling() }
        MmkvStore.putString(StringDecoder.decode("") + appWidgetId, Gson().toJson(steps))
        AppWidgetManager.getInstance(this).notifyAppWidgetViewDataChanged(appWidgetId, R.id.rv_list)
    }

    fun stopPolling() {
        pollStopped = true
        timer.cancel()
    }

    override fun onDestroy() {
        stopPolling()
        super.onDestroy()
    }
}
