// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.jshandler.WebCardVideoPositionHandler: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.base.JsonModel;

public class WebCardVideoPositionHandler {

    public static class VideoPosition extends JsonModel {
        public double leftMarginRation;
        public double topMarginRation;
        public double widthRation;
        public double heightWidthRation;
    }
}
