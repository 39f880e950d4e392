/*
 * Answers each bridge call with a ConfigInfo that carries the maximum display count, read from
 * SdkConfigManager at call time rather than cached.
 */
package com.kwad.sdk.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.config.SdkConfigManager;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;
import com.kwad.sdk.core.webview.handler.model.ConfigInfo;

import app.crypto2.StringDecoder;

public class ConfigHandler implements JsHandler {

    @NonNull
    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    @Override
    public void handle(String params, @NonNull JsCallback jsCallback) {
        ConfigInfo configInfo = new ConfigInfo();
        configInfo.maxDisplayCount = SdkConfigManager.getMaxDisplayCount();
        // The reply goes out as a JsSuccessResponse only if the request had a callback id;
        // otherwise JsBridge's callback discards it.
        jsCallback.onSuccess(configInfo);
    }

    @Override
    public void release() {

    }

}
