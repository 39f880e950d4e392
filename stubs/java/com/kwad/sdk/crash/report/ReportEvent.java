// Stand-in for the KS ad SDK crash module's report event: one crash record to send.
package com.kwad.sdk.crash.report;

import org.json.JSONObject;

public class ReportEvent {
    public final JSONObject content;

    public ReportEvent(JSONObject content) {
        this.content = content;
    }
}
