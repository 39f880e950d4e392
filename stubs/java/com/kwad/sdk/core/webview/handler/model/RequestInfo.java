// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.handler.model.RequestInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.handler.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class RequestInfo extends JsonModel {
    public boolean enabled;
}
