// Stand-in for the KS ad SDK class com.kwad.sdk.core.config.item.InsertScreenConfigItem: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.config.item;

import com.kwad.sdk.core.response.base.JsonModel;

public class InsertScreenConfigItem {

    public static class InsertScreenConfig extends JsonModel {
        public int firstPosition;
        public int interval;
        public int threshold;
        public int preRequestCount;
    }
}
