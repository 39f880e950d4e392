// Stand-in for the KS ad SDK's status JS handler: reads the page's status number and tells the listener.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class JsStatusHandler implements JsHandler {
    private StatusListener listener;

    public JsStatusHandler(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "status";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        try {
            int status = new JSONObject(params).optInt("status");
            if (listener != null) {
                listener.onStatus(status);
            }
            callback.onSuccess(null);
        } catch (JSONException e) {
            callback.onError(-1, e.getMessage());
        }
    }

    @Override
    public void release() {
        listener = null;
    }

    public interface StatusListener {
        void onStatus(int status);
    }
}
