// Stand-in for the KS ad SDK's scroll JS handler: reads the card position the page sends (y, offsetY) and tells the listener.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.webview.JsContext;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class JsScrollHandler implements JsHandler {
    private ScrollListener listener;

    public JsScrollHandler(JsContext jsContext, ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "scroll";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        try {
            JSONObject json = new JSONObject(params);
            ScrollPosition position = new ScrollPosition();
            position.y = (float) json.optDouble("y", 0);
            position.offsetY = (float) json.optDouble("offsetY", 0);
            if (listener != null) {
                listener.onScroll(position);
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

    public interface ScrollListener {
        void onScroll(ScrollPosition position);
    }

    public static class ScrollPosition {
        public float y;
        public float offsetY;

        @Override
        public String toString() {
            return y + "," + offsetY;
        }
    }
}
