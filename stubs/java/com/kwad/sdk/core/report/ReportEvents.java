// Stand-in for the KS ad SDK class com.kwad.sdk.core.report.ReportEvents: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.report;

import com.kwad.sdk.core.response.base.JsonModel;

public class ReportEvents {

    public static class ReportEventData extends JsonModel {
        public int eventType;
        public int actionType;
        public int elementType;
        public int pageType;
        public String extra;
        public int duration;
        public int position;
        public int index;
        public String url;
        public String referUrl;
        public int networkType;
        public int height;
        public String appPackage;
        public String deviceId;
        public int state;
        public int scene;
        public long timestamp;
        public int count;
        public int result;
        public int flag;
    }
}
