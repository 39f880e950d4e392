/*
 * Parses each bridge call's params into a StatusInfo and delivers it to the listener. It never
 * replies to the page, whatever the outcome.
 */
package com.kwad.sdk.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;
import com.kwad.sdk.core.webview.handler.model.StatusInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DataHandler implements JsHandler {

    public interface Listener {
        void onEvent(StatusInfo statusInfo);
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
        // With no listener, the params are not even parsed.
        if (listener != null) {
            StatusInfo statusInfo = new StatusInfo();
            try {
                statusInfo.parseJson(new JSONObject(params));
                // Reached only if parsing succeeds. Malformed params print a stack trace and the
                // event is dropped.
                listener.onEvent(statusInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        // Once released, calls are ignored entirely, including parsing.
        listener = null;
    }

}
