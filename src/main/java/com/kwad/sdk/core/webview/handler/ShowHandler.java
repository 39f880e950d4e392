/*
 * For each bridge call, fires the listener and then the onHandled hook. It ignores params and
 * never replies to the page.
 */
package com.kwad.sdk.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

import app.crypto2.StringDecoder;

public class ShowHandler implements JsHandler {

    public interface Listener {
        void onEvent();
    }

    private Listener listener;

    @NonNull
    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    @Override
    public void handle(String params, @NonNull JsCallback jsCallback) {
        if (listener != null) {
            listener.onEvent();
        }
        // Runs even when no listener is set, so an overriding subclass sees every call.
        onHandled();
    }

    /**
     * Empty by default; subclasses override it to act on each call.
     */
    public void onHandled() {
    }

    @Override
    public void release() {
        listener = null;
    }

}
