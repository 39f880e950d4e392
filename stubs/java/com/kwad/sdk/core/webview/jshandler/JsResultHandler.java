// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.jshandler.JsResultHandler: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.base.JsonModel;

public class JsResultHandler {

    public static class JsResultParams extends JsonModel {
        public int value;
    }
}
