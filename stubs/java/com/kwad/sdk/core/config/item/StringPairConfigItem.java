// Stand-in for the KS ad SDK class com.kwad.sdk.core.config.item.StringPairConfigItem: the fields the pair its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.config.item;

import com.kwad.sdk.core.response.base.JsonModel;

public class StringPairConfigItem {
    private final StringPair value = new StringPair();

    public String getFirst() {
        return value.first;
    }

    public String getSecond() {
        return value.second;
    }


    public static class StringPair extends JsonModel {
        public String first;
        public String second;
    }
}
