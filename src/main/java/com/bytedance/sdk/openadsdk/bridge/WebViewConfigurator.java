/*
 * Prepares a WebView to show web content. setup first removes three JavaScript interfaces by name.
 * It then turns on JavaScript, DOM storage and media autoplay, and turns off zoom, page access to
 * local files and password saving. Finally it picks a layer type from the Android version and sets
 * the mixed-content mode. Several calls sit in their own try blocks, so a Throwable from one is
 * logged and the settings after it are still applied.
 */
package com.bytedance.sdk.openadsdk.bridge;

import app.util3.Logger;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.crypto2.StringDecoder;

public class WebViewConfigurator {

    private static void enableMediaAutoplay(WebSettings webSettings) {
        try {
            // Lets audio and video start without a user tap; any Throwable is logged, not
            // rethrown.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        } catch (Throwable e) {
            Logger.e(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    e);
        }
    }

    private static void removeJavascriptInterfaces(WebView webView) {
        try {
            // Removing a name that was never added has no effect, so this can run on any WebView.
            webView.removeJavascriptInterface(
                    StringDecoder.decode("")
            );
            webView.removeJavascriptInterface(
                    StringDecoder.decode("")
            );
            webView.removeJavascriptInterface(
                    StringDecoder.decode("")
            );
        } catch (Throwable e) {
            Logger.e(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    e);
        }
    }


    /**
     * The annotation silences the lint warning for the setJavaScriptEnabled(true) call below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(WebView webView) {
        removeJavascriptInterfaces(webView);
        WebSettings webSettings = webView.getSettings();
        enableMediaAutoplay(webSettings);
        // The interfaces are already removed and enableMediaAutoplay has already run when a null
        // settings object ends setup here.
        if (webSettings == null) return;

        // Starts true and is cleared below for releases before Android P (API 28).
        boolean hardwareLayer = true;

        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Throwable e) {
            Logger.e(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    e);
        }
        try {
            webSettings.setSupportZoom(false);
        } catch (Throwable e) {
            Logger.e(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    e);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Together with the two file-URL settings below, this keeps loaded pages from reading
        // local files.
        webSettings.setAllowFileAccess(false);

        webSettings.setBlockNetworkImage(false);
        webSettings.setDisplayZoomControls(false);
        int sdkInt = Build.VERSION.SDK_INT;
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setSavePassword(false);// 禁止密码保存
        // Hardware layer only from Android P on, no layer below
        if (sdkInt < Build.VERSION_CODES.P) {
            hardwareLayer = false;
        }
        // Example: on API 26 hardwareLayer is false and the view gets LAYER_TYPE_NONE; on API 28
        // or later it gets LAYER_TYPE_HARDWARE.
        try {
            if (!hardwareLayer) {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } else if (hardwareLayer) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } catch (Throwable e) {
            Logger.e(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    e);
        }

        // Compatibility mode lets an HTTPS page load some HTTP content that the WebView judges
        // acceptable, rather than blocking all of it.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
