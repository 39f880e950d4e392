// Stand-in for the KS ad SDK's dialog JS handler: answers success.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.webview.JsContext;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

public class JsDialogHandler implements JsHandler {
    public JsDialogHandler(JsContext jsContext) {
    }

    @Override
    public String getName() {
        return "showDialog";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        callback.onSuccess(null);
    }

    @Override
    public void release() {
    }
}
