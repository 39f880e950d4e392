// Stand-in for the KS ad SDK's JS bridge handler interface (com.kwad.sdk.core.webview.bridge).
package com.kwad.sdk.core.webview.bridge;

public interface JsHandler {
    String getName();

    void handle(String params, JsCallback callback);

    void release();
}
