/*
 * Shows an HTML page in a web view inside the download dialog and connects the page's JavaScript
 * to native handlers. initViews() finds the web view. onBind() reads the safe-download info and
 * download helper from the config, fills a JsContext, then loads the page. Loading replaces any
 * earlier bridge, registers the handlers, exposes the bridge to the page and loads the URL that
 * getPageUrl picks. Scroll messages from the page move the web view vertically. A close message
 * hides it and fires the config's dismiss listener. onDetach() hides the web view and releases it
 * together with the bridge.
 */
package com.kwad.sdk.core.download.popup;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.kwad.sdk.R;
import com.kwad.sdk.core.config.SdkConfigManager;
import com.kwad.sdk.core.download.helper.DownloadHelper;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.page.widget.webview.KsAdWebView;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.webview.JsContext;
import com.kwad.sdk.core.webview.bridge.JsBridge;
import com.kwad.sdk.core.webview.jshandler.JsAdHandler;
import com.kwad.sdk.core.webview.jshandler.JsAdInfoHandler;
import com.kwad.sdk.core.webview.jshandler.JsCardHandler;
import com.kwad.sdk.core.webview.jshandler.JsClosePopupHandler;
import com.kwad.sdk.core.webview.jshandler.JsDialogHandler;
import com.kwad.sdk.core.webview.jshandler.JsDownloadHandler;
import com.kwad.sdk.core.webview.jshandler.JsInitHandler;
import com.kwad.sdk.core.webview.jshandler.JsLifecycleHandler;
import com.kwad.sdk.core.webview.jshandler.JsPageHandler;
import com.kwad.sdk.core.webview.jshandler.JsScrollHandler;
import com.kwad.sdk.core.webview.jshandler.JsStatusHandler;
import com.kwad.sdk.utils.WebSettingUtils;

import java.io.File;

import app.crypto2.StringDecoder;

public class DownloadTipsWebPresenter extends DownloadBasePresenter {

    private KsAdWebView webView;
    private JsScrollHandler.ScrollPosition lastOffset;
    private JsBridge jsBridge;
    private JsContext jsContext;
    private JsLifecycleHandler pageHandler;
    private AdInfo.DownloadSafeInfo safeInfo;
    private DownloadHelper downloadInfo;
    private String pageUrl;

    public DownloadTipsWebPresenter(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * JsAdInfoHandler is given this listener, and it ignores every ad info update.
     */
    private JsAdInfoHandler.AdInfoListener noopListener = new JsAdInfoHandler.AdInfoListener() {
        @Override
        public void onAdInfo(JsAdInfoHandler.AdInfoData adInfo) {

        }
    };

    private JsScrollHandler.ScrollListener scrollListener = new JsScrollHandler.ScrollListener() {
        @Override
        public void onScroll(JsScrollHandler.ScrollPosition position) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + position);
            lastOffset = position;
            webView.setTranslationY(position.y + position.offsetY);
        }
    };

    private JsClosePopupHandler.CloseListener closeListener = new JsClosePopupHandler.CloseListener() {
        @Override
        public void onClose() {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            hideCard();
        }
    };

    private JsStatusHandler.StatusListener statusListener = new JsStatusHandler.StatusListener() {
        @Override
        public void onStatus(int status) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + status);
        }
    };

    /**
     * jsContext and downloadInfo must already be set, because each handler receives them at
     * construction. The lifecycle handler is kept in pageHandler so that hideCard can notify it.
     */
    private void registerJsHandlers(JsBridge jsBridge) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        jsBridge.registerHandler(new JsInitHandler());
        jsBridge.registerHandler(new JsAdInfoHandler(jsContext, downloadInfo, noopListener));
        jsBridge.registerHandler(new JsDialogHandler(jsContext));
        jsBridge.registerHandler(new JsCardHandler(jsContext));
        jsBridge.registerHandler(new JsAdHandler(jsContext));
        jsBridge.registerHandler(new JsScrollHandler(jsContext, scrollListener));
        jsBridge.registerHandler(new JsStatusHandler(statusListener));
        jsBridge.registerHandler(pageHandler = new JsLifecycleHandler());
        jsBridge.registerHandler(new JsDownloadHandler(jsContext, downloadInfo));
        jsBridge.registerHandler(new JsClosePopupHandler(closeListener));
        jsBridge.registerHandler(new JsPageHandler(jsContext));
    }

    /**
     * Hides the web view before releasing it, then drops the bridge that refers to it.
     */
    private void destroyWebView() {
        webView.setVisibility(View.GONE);
        webView.release();
        releaseJsBridge();
    }

    private void initJsContext() {
        jsContext = new JsContext();
        jsContext.adTemplate = config.adTemplate;
        jsContext.scene = config.scene;
        // The root container serves both as the container view and as the base frame layout.
        jsContext.containerView = jsContext.adBaseFrameLayout = config.rootContainer;
        jsContext.webView = webView;
    }

    /**
     * After the load starts, the background is made fully transparent so the dialog behind shows
     * through. The view is made visible last.
     */
    private void showWebView() {
        loadWebPage();
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.setVisibility(View.VISIBLE);
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + safeInfo.windowPopUrl);
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void loadWebPage() {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

        releaseJsBridge();

        WebSettingUtils.setupWebView(webView);

        webView.setHttpErrorListener(new KsAdWebView.HttpErrorListener() {
            @Override
            public void onPageStart() {

            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onReceivedHttpError(int errorCode, String description, String failingUrl) {

            }
        });

        jsBridge = new JsBridge(webView);
        registerJsHandlers(jsBridge);
        webView.addJavascriptInterface(jsBridge, StringDecoder.decode(""));

        String webPageUrl = getPageUrl();
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + webPageUrl);
        webView.loadUrl(webPageUrl);
    }

    // 依次使用传入的地址、缓存或配置中的模板地址、广告下发的弹窗地址
    private String getPageUrl() {
        String url = pageUrl;
        if (!TextUtils.isEmpty(url)) return url;

        url = getCachedH5Url();
        if (!TextUtils.isEmpty(url)) return url;

        url = safeInfo.windowPopUrl;
        return url;
    }

    @NonNull
    private String getCachedH5Url() {
        String url = null;
        if (getContext() != null) {
            File cacheFile = SdkConfigManager.getDownloadPopTemplateFile(getContext());
            if (cacheFile.exists()) {
                url = Uri.fromFile(cacheFile).toString();
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + url);
            } else {
                if (SdkConfigManager.getDownloadPopTemplateConfig() != null) {
                    url = SdkConfigManager.getDownloadPopTemplateConfig().h5Url;
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + url);
                }
            }
        }

        if (url == null) {
            url = "";
        }
        return url;
    }

    private void releaseJsBridge() {
        if (jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }
    }

    /**
     * The visibility check makes a repeated close a no-op, so the dismiss listener fires at most
     * once per showing. The page is told willHide before the view disappears and didHide after it
     * has disappeared.
     */
    private void hideCard() {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        if (webView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (pageHandler != null) {
            pageHandler.willHide();
        }
        webView.setVisibility(View.INVISIBLE);
        if (pageHandler != null) {
            pageHandler.didHide();
        }
        if (config.dismissListener != null) {
            config.dismissListener.onDismiss();
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        final AdTemplate mAdTemplate = config.adTemplate;
        AdInfo adInfo = AdTemplateHelper.getAdInfo(mAdTemplate);
        safeInfo = AdInfoHelper.getDownloadSafeInfo(adInfo);
        downloadInfo = config.downloadHelper;

        initJsContext();
        showWebView();
    }

    @Override
    public void initViews() {
        super.initViews();
        webView = (KsAdWebView) findViewById(R.id.ksad_download_tips_web_card_webView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        destroyWebView();
    }
}
