// Stand-in for the KS ad SDK crash module's uploader: the SDK's report server isn't rebuilt; the events
// are kept in memory as the last batch sent.
package com.kwad.sdk.crash.report.request;

import com.kwad.sdk.crash.report.ReportEvent;

import java.util.ArrayList;
import java.util.List;

public class ReportRequester {
    public static volatile List<ReportEvent> lastSent = new ArrayList<>();

    public void send(List<ReportEvent> events) {
        lastSent = new ArrayList<>(events);
    }
}
