package com.orange.widget.master.activity

import android.view.LayoutInflater
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import app.crypto2.StringDecoder
import app.ui.binding.WebViewBinding
import app.ui.splash.WidgetWebViewClient
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.weibo.R

/**
 * The privacy policy page (the login dialog's policy link): a web page.
 */
class PrivacyActivity : BaseAppCompatActivity<ViewBinding>() {

    override fun createBinding(layoutInflater: LayoutInflater): ViewBinding {
        val webView = layoutInflater.inflate(R.layout.activity_web_page, null, false) as WebView
        return WebViewBinding(webView, webView)
    }

    override fun initViews() {
        hideViews()
        setBackIcon()
        setTitleText(StringDecoder.decode(""))
        (viewBinding as WebViewBinding).progressWebView.run {
            webViewClient = WidgetWebViewClient()
            loadUrl(StringDecoder.decode(""))
        }
    }
}
