/*
 * Used by JsBridge when a request names no registered handler. It answers every request with error
 * code -1.
 */
package com.kwad.sdk.core.webview.bridge;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

public class FallbackHandler implements JsHandler {

    @NonNull
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void handle(String params, @NonNull JsCallback jsCallback) {
        jsCallback.onError(-1, StringDecoder.decode(""));
    }

    @Override
    public void release() {
    }
}
