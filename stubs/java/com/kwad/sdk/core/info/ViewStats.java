// Stand-in for the KS ad SDK class com.kwad.sdk.core.info.ViewStats: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.info;

import com.kwad.sdk.core.response.base.JsonModel;

public class ViewStats extends JsonModel {
    public int viewCount;
    public int validViewCount;
    public int viewTime;
}
