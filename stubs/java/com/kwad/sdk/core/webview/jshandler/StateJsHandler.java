// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.jshandler.StateJsHandler: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.base.JsonModel;

public class StateJsHandler {

    public static class State extends JsonModel {
        public int value;
    }
}
