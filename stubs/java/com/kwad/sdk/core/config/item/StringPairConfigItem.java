// Stand-in for the KS ad SDK class com.kwad.sdk.core.config.item.StringPairConfigItem: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.config.item;

import com.kwad.sdk.core.response.base.JsonModel;

public class StringPairConfigItem {

    public static class StringPair extends JsonModel {
        public String first;
        public String second;
    }
}
