// Stand-in for the KS ad SDK's close-popup JS handler: the page asks to close; the listener closes it.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

public class JsClosePopupHandler implements JsHandler {
    private CloseListener listener;

    public JsClosePopupHandler(CloseListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "close";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        if (listener != null) {
            listener.onClose();
        }
        callback.onSuccess(null);
    }

    @Override
    public void release() {
        listener = null;
    }

    public interface CloseListener {
        void onClose();
    }
}
