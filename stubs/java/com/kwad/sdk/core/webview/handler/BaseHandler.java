// Stand-in for the base of the KS ad SDK's simple JS handlers: answers each call with success and keeps
// the last model a subclass was asked for.
package com.kwad.sdk.core.webview.handler;

import com.kwad.sdk.core.JsonModel;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

public abstract class BaseHandler implements JsHandler {
    protected JsonModel lastRequest;

    public void onRequest(JsonModel model) {
        lastRequest = model;
    }

    @Override
    public void handle(String params, JsCallback callback) {
        callback.onSuccess(lastRequest);
    }

    @Override
    public void release() {
        lastRequest = null;
    }
}
