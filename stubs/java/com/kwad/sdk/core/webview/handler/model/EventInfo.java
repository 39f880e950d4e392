// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.handler.model.EventInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.handler.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class EventInfo extends JsonModel {
    public boolean visible;
    public boolean clickable;
    public int type;
}
