// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.jshandler.StatsJsHandler: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.base.JsonModel;

public class StatsJsHandler {

    public static class Data extends JsonModel {
        public String content;
    }

    public static class Stats extends JsonModel {
        public double value;
        public int count;
        public long time;
    }
}
