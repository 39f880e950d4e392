// Stand-in for the KS ad SDK class com.kwad.sdk.collector.detection.DetectionResult: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.collector.detection;

import com.kwad.sdk.core.response.base.JsonModel;

public class DetectionResult extends JsonModel {
    public int type;
    public int status;
    public int count;
    public int total;
    public int flags;
    public int level;
    public int version;
}
