// Stand-in for the KS ad SDK crash module's file sender: the SDK's crash upload service isn't rebuilt, so
// the file's content goes to the report sink and the file stays where it is.
package com.kwad.sdk.crash.report;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileReportSender extends CrashReportSender {
    @Override
    public void sendFile(File file) {
        if (reporter == null || file == null || !file.exists()) {
            return;
        }
        try {
            reporter.onReport(file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            reporter.onError(file.getName(), String.valueOf(e));
        }
    }
}
