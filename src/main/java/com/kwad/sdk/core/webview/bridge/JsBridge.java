/*
 * Routes JSON requests from page script to named JsHandler instances and sends replies back into
 * the WebView. callAdBridge parses a request, picks the handler by name or falls back to
 * FallbackHandler, and passes it a callback. When the request carries a callback id, that callback
 * serializes a success or error response and sends it through sendTo and sendScript to
 * WebViewUtils.executeScript. release tells each registered handler to release, and afterwards
 * sendScript drops all replies.
 */
package com.kwad.sdk.core.webview.bridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.kwad.sdk.core.JsonModel;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.utils.WebViewUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsBridge {

    /**
     * A concurrent map because the WebView calls callAdBridge on its own background thread, so
     * lookups there can overlap with registerHandler or release on other threads.
     */
    private final Map<String, JsHandler> handlers = new ConcurrentHashMap<>();
    private JsHandler fallbackHandler = new FallbackHandler();
    private boolean released;

    private WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Static entry point used by the anonymous callbacks built in callAdBridge.
     */
    public static void sendTo(JsBridge jsBridge, String callbackId, String script) {
        jsBridge.sendScript(callbackId, script);
    }

    private void sendScript(String callback, String script) {
        // After release, the reply is only logged and never executed.
        if (released) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + script);
            return;
        }

        // Without a callback id there is no target in the page, so nothing is sent.
        if (TextUtils.isEmpty(callback)) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + callback + StringDecoder.decode("") + script);
        if (webView == null) {
            return;
        }
        WebViewUtils.executeScript(webView, callback, script);
    }

    /**
     * Handlers stay in the map, so later requests still reach them. Their replies are dropped by
     * sendScript once released is set.
     */
    public void release() {
        Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
        for (Map.Entry<String, JsHandler> entry : handlers.entrySet()) {
            JsHandler jsHandler = entry.getValue();
            if (jsHandler != null) {
                jsHandler.release();
            }
        }
        released = true;
    }

    public void registerHandler(JsHandler jsHandler) {
        if (jsHandler == null || TextUtils.isEmpty(jsHandler.getName())) {
            Logger.error(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }
        // A duplicate name is only logged. The put below still replaces the earlier handler.
        if (handlers.containsKey(jsHandler.getName())) {
            Logger.error(StringDecoder.decode(""),
                    StringDecoder.decode("") + jsHandler.getName());
        }

        handlers.put(jsHandler.getName(), jsHandler);
    }


    @JavascriptInterface
    public void callAdBridge(final String request) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + request);
        try {
            final JsRequest jsRequest = new JsRequest();
            jsRequest.parseJson(new JSONObject(request));
            // optString turns a missing handler name into an empty string, which matches no entry
            // and so leads to the fallback.
            JsHandler jsHandler = handlers.get(jsRequest.handlerName);
            if (jsHandler == null) {
                jsHandler = fallbackHandler;
            }
            if (jsHandler == null) {
                Logger.error(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                return;
            }

            // Without a callback id, the handler gets a callback that discards results, so a
            // handler can always call it without a null check.
            JsCallback jsCallback = TextUtils.isEmpty(jsRequest.callbackId) ? new JsCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                }

                @Override
                public void onSuccess(JsonModel returnValue) {
                }
            } : new JsCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Error and success replies go to the same callback id; only the JSON body
                    // differs.
                    String result = new JsErrorResponse(errorCode, errorMessage).toJson().toString();
                    JsBridge.sendTo(JsBridge.this, jsRequest.callbackId, result);
                }

                @Override
                public void onSuccess(JsonModel returnValue) {
                    String result = new JsSuccessResponse(returnValue).toJson().toString();
                    JsBridge.sendTo(JsBridge.this, jsRequest.callbackId, result);
                }
            };
            jsHandler.handle(jsRequest.params, jsCallback);
        } catch (JSONException e) {
            Logger.log(e);
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
    }

}
