// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.AggregatePageEntranceInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class AggregatePageEntranceInfo extends JsonModel {
    public String aggregatePageEntranceButton;
    public String aggregatePageDesc;
    public int aggregatePageEntranceDynamicNs;
    public String aggregatePageH5Url;
    public String aggregatePageBottomImageUrl;
}
