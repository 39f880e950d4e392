// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.ReportInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class ReportInfo extends JsonModel {
    public int reportId;
    public String content;
}
