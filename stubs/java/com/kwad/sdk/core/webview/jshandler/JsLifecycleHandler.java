// Stand-in for the KS ad SDK's page-lifecycle JS handler: the page registers once; willHide / didHide answer it.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

public class JsLifecycleHandler implements JsHandler {
    private JsCallback callback;

    @Override
    public String getName() {
        return "registerLifecycleListener";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        this.callback = callback;
    }

    public void willHide() {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void didHide() {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void release() {
        callback = null;
    }
}
