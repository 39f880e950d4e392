package app.lib.security.sdk.core.logging;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import report.client.DefaultReportClient;
import report.logging.LogFileManager;

/** Uploads each payment-security log file through the report client; a file sent is deleted. */
public class LogUploadTask implements Runnable {
    private final LogFileManager manager;

    public LogUploadTask(LogFileManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!(manager.client instanceof DefaultReportClient)) {
            return;
        }
        DefaultReportClient client = (DefaultReportClient) manager.client;
        for (File file : manager.listLogs()) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (client.uploadLog(text)) {
                    file.delete();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
