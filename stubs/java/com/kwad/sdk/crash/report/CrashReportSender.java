// Stand-in for the KS ad SDK crash module's sender of crash files.
package com.kwad.sdk.crash.report;

import java.io.File;

public abstract class CrashReportSender {
    protected CrashReportSink reporter;

    public void setReporter(CrashReportSink reporter) {
        this.reporter = reporter;
    }

    public abstract void sendFile(File file);
}
