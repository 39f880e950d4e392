/*
 * Parses each bridge call's params into a RequestInfo, then passes it first to the listener and
 * then to the onRequestParsed hook. No reply is ever sent.
 */
package com.kwad.sdk.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;
import com.kwad.sdk.core.webview.handler.model.RequestInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class RequestHandler implements JsHandler {

    public interface Listener {
        void onRequest(RequestInfo requestInfo);
    }

    private Listener listener;


    @NonNull
    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handle(String params, @NonNull JsCallback jsCallback) {
        RequestInfo requestInfo = new RequestInfo();
        // Parsing happens even with no listener, so onRequestParsed can still act on the request.
        try {
            requestInfo.parseJson(new JSONObject(params));
            if (listener != null) {
                listener.onRequest(requestInfo);
            }
            onRequestParsed(requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty by default for subclasses. It runs after the listener for each parsed request.
     */
    public void onRequestParsed(RequestInfo requestInfo) {

    }

    @Override
    public void release() {
        listener = null;
    }

}
