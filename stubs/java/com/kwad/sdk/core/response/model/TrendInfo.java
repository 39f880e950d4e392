// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.TrendInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class TrendInfo extends JsonModel {
    public long trendId;
    public String name;
    public long viewCount;
    public long offlineTime;
    public int photoCount;
    public String coverUrl;
    public String iconUrl;
    public int rank;
}
