// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.jshandler.JsBridgeHandler: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.base.JsonModel;

public class JsBridgeHandler {

    public static class JsBridgeResult extends JsonModel {
        public boolean success;
        public String data;
    }
}
