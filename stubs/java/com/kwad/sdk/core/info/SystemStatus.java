// Stand-in for the KS ad SDK class com.kwad.sdk.core.info.SystemStatus: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.info;

import com.kwad.sdk.core.response.base.JsonModel;

public class SystemStatus {

    public static class VolumeInfo extends JsonModel {
        public int streamType;
        public int maxVolume;
        public int minVolume;
        public int currentVolume;
    }
}
