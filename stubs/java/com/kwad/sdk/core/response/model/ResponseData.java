// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.ResponseData: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class ResponseData extends JsonModel {
    public int status;
    public String message;
    public int count;
    public int type;
    public String content;
    public String extra;
    public int limit;
    public int interval;
    public int timeout;
    public int retryCount;
}
