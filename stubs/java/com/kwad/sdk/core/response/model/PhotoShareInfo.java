// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.PhotoShareInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class PhotoShareInfo extends JsonModel {

    public static class ShareUrlInfo extends JsonModel {
        public String shareUrl;
        public String mediaShareItem;
    }
}
