// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.PreloadData: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class PreloadData extends JsonModel {
    public boolean isPreload;
    public long mCacheTime;
}
