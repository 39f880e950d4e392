// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.handler.model.JsBooleanFlag: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.handler.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class JsBooleanFlag extends JsonModel {
    public boolean enabled;
}
