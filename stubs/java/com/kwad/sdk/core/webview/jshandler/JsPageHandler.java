// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.jshandler.JsPageHandler: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.base.JsonModel;

public class JsPageHandler {

    public static class JsNumberParams extends JsonModel {
        public double value;
        public int type;
    }

    public static class JsPageInfo extends JsonModel {
        public String pageId;
        public String pageTitle;
        public String pageUrl;
        public int pageType;
        public long pageTime;
        public String referrer;
        public String source;
        public String extra;
        public String state;
    }
}
