// Stand-in for the KS ad SDK class com.kwad.sdk.core.report.model.ReportData: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.report.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class ReportData extends JsonModel {
    public int code;
    public String message;
}
