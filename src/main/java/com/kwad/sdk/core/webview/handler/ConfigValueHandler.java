/*
 * Replies to each bridge call with the SDK config data currently held by SdkConfigManager.
 */
package com.kwad.sdk.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.config.SdkConfigManager;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

import app.crypto2.StringDecoder;

public class ConfigValueHandler implements JsHandler {

    @NonNull
    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    @Override
    public void handle(String params, @NonNull JsCallback jsCallback) {
        // When there is no config data, neither success nor error is sent, so the page's callback
        // is never invoked.
        if (SdkConfigManager.getSdkConfigData() != null) {
            jsCallback.onSuccess(SdkConfigManager.getSdkConfigData());
        }
    }

    @Override
    public void release() {

    }

}
