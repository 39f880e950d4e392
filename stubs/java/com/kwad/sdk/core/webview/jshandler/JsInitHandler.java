// Stand-in for the KS ad SDK's "init" JS handler: the page says it is ready; answers success.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

public class JsInitHandler implements JsHandler {
    @Override
    public String getName() {
        return "init";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        callback.onSuccess(null);
    }

    @Override
    public void release() {
    }
}
