/*
 * Shows a download's privacy policy page in a WebView. onCreate resolves a DownloadInfo2 from the
 * request id in the intent and takes its privacy URL. If that URL is empty, it falls back to a
 * string from the app settings. It then configures and loads the WebView. If no record is found,
 * the activity finishes without setting up views. A back press logs a click event with downloadId
 * before normal back handling.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.adhost.R;

import ad.download.action.AppContextProvider;
import app.download.delegate.DownloadInfoHolder;
import app.download.delegate.PrivacyPolicyCloseListener;
import app.download.delegate.PrivacyPolicyWebViewClient;
import app.download.model.DownloadInfo2;
import app.download3.InstallHelper;
import app.crypto2.StringDecoder;
import app.event.AdEventLogger;

/**
 * APP隐私页
 */
public class AppPrivacyPolicyActivity extends Activity {

    public static final int DEFAULT_ZERO = 0;

    public ImageView backButton;
    public WebView webView;
    public String url;
    public long requestId;
    /**
     * Copied from the record's startTime and used only as the value logged on back press.
     */
    public long downloadId;

    @Override
    public void onBackPressed() {
        AdEventLogger.logClickEvent(
                StringDecoder.decode(""),
                downloadId
        );
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_privacy_policy);

        // getLongExtra yields 0 when the extra is absent, and the lookup then uses key 0.
        requestId = getIntent().getLongExtra(StringDecoder.decode(""), DEFAULT_ZERO);
        DownloadInfo2 info = DownloadInfoHolder.holder.downloads.get(requestId);
        boolean correct = info != null;
        if (correct) {
            downloadId = info.startTime;
            url = info.privacyUrl;
            // TextUtils.isEmpty treats both null and "" as empty, so either case takes the
            // settings fallback read with optString and its default.
            if (TextUtils.isEmpty(url)) {
                url = AppContextProvider.getSettings().optString(
                        StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        if (correct) {
            backButton = findViewById(R.id.iv_privacy_back);
            webView = findViewById(R.id.privacy_webview);
            backButton.setOnClickListener(new PrivacyPolicyCloseListener(this));
            WebSettings webSettings = webView.getSettings();
            // The page is set up with a 16px default font, normal caching, JavaScript and DOM
            // storage on, and mixed content allowed. It is fitted to the screen through the wide
            // viewport with pinch zoom but no on-screen zoom buttons. Password saving and file
            // access are off.
            webSettings.setDefaultFontSize(16);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setSavePassword(false);
            webSettings.setAllowFileAccess(false);
            // The client receives the activity so page events can act on it.
            webView.setWebViewClient(new PrivacyPolicyWebViewClient(this));
            // Each removal sits in one try that swallows any Throwable, so a failure here never
            // stops the page from loading.
            try {
                webView.removeJavascriptInterface(StringDecoder.decode(""));
                webView.removeJavascriptInterface(StringDecoder.decode(""));
                webView.removeJavascriptInterface(StringDecoder.decode(""));
            } catch (Throwable ignored) {
            }
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Loaded last, after the settings and client are in place, so the first load already
            // uses them.
            webView.loadUrl(url);

        } else {
            InstallHelper.finishActivitySafely(this);
        }
    }
}
