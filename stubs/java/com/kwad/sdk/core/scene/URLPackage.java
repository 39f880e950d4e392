// Stand-in for the KS ad SDK class com.kwad.sdk.core.scene.URLPackage: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.scene;

import com.kwad.sdk.core.response.base.JsonModel;

public class URLPackage extends JsonModel {
    public int page;
    public String identity;
}
