// Stand-in for the KS ad SDK's card JS handler: answers success.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.webview.JsContext;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

public class JsCardHandler implements JsHandler {
    public JsCardHandler(JsContext jsContext) {
    }

    @Override
    public String getName() {
        return "card";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        callback.onSuccess(null);
    }

    @Override
    public void release() {
    }
}
