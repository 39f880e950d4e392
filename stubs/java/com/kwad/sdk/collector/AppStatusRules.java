// Stand-in for the KS ad SDK class com.kwad.sdk.collector.AppStatusRules: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.collector;

import com.kwad.sdk.core.response.base.JsonModel;

public class AppStatusRules {

    public static class UploadConfig extends JsonModel {
        public long fileMaxSize;
    }
}
