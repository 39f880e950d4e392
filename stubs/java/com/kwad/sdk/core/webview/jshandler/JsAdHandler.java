// Stand-in for the KS ad SDK's ad-click JS handler: the ad service isn't rebuilt; answers success.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.webview.JsContext;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

public class JsAdHandler implements JsHandler {
    public JsAdHandler(JsContext jsContext) {
    }

    @Override
    public String getName() {
        return "clickAction";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        callback.onSuccess(null);
    }

    @Override
    public void release() {
    }
}
