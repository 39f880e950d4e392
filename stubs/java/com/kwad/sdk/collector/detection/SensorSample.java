// Stand-in for the KS ad SDK class com.kwad.sdk.collector.detection.SensorSample: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.collector.detection;

import com.kwad.sdk.core.response.base.JsonModel;

public class SensorSample extends JsonModel {
    public int sensorType;
    public long timestampSeconds;
}
