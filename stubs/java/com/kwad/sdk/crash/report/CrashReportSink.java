// Stand-in for the KS ad SDK crash module's report sink.
package com.kwad.sdk.crash.report;

import com.kwad.sdk.crash.model.message.ExceptionMessage;

public interface CrashReportSink {
    void onReport(String tag, String message);

    void onReport(ExceptionMessage message);

    void onError(String tag, String message);
}
