// Stand-in for the KS ad SDK class com.kwad.sdk.core.info.ConfigStringPair: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.info;

import com.kwad.sdk.core.response.base.JsonModel;

public class ConfigStringPair extends JsonModel {
    public String key;
    public String value;
}
