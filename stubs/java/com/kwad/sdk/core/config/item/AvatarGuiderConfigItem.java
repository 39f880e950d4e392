// Stand-in for the KS ad SDK class com.kwad.sdk.core.config.item.AvatarGuiderConfigItem: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.config.item;

import com.kwad.sdk.core.response.base.JsonModel;

public class AvatarGuiderConfigItem {

    public static class AvatarGuiderConfig extends JsonModel {
        public int showByPlayRate;
        public int showTimeLength;
        public int showMaxTimes;
    }
}
