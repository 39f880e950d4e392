// Stand-in for the KS ad SDK crash module's report event builder.
package com.kwad.sdk.crash.report.request;

import com.kwad.sdk.crash.model.message.ExceptionMessage;
import com.kwad.sdk.crash.report.ReportEvent;

public class ReportEventBuilder {
    public static ReportEvent build(ExceptionMessage message) {
        return new ReportEvent(message.toJson());
    }
}
