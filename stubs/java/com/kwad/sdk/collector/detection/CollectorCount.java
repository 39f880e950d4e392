// Stand-in for the KS ad SDK class com.kwad.sdk.collector.detection.CollectorCount: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.collector.detection;

import com.kwad.sdk.core.response.base.JsonModel;

public class CollectorCount extends JsonModel {
    public int count;
    public int limit;
}
