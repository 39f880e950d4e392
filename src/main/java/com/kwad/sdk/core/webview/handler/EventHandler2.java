/*
 * Builds an EventInfo from each bridge call's params and hands it to the listener without
 * replying. Unlike DataHandler, the listener is notified even when parsing fails.
 */
package com.kwad.sdk.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;
import com.kwad.sdk.core.webview.handler.model.EventInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class EventHandler2 implements JsHandler {

    public interface Listener {
        void onEvent(EventInfo eventInfo);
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
        // Without a listener, the params are neither parsed nor reported.
        if (listener != null) {
            EventInfo eventInfo = new EventInfo();
            try {
                eventInfo.parseJson(new JSONObject(params));
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // This is in finally, so when params are not valid JSON the listener still runs,
                // with an EventInfo that was not fully filled from params.
                listener.onEvent(eventInfo);
            }
        }
    }

    @Override
    public void release() {
        listener = null;
    }

}
