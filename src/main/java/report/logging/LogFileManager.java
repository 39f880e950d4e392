package report.logging;

import java.io.File;

import report.client.CacheHolder;

/** The folder of the payment-security log files and the client that uploads them. */
public class LogFileManager {
    public final File dir;
    public final CacheHolder client;

    public LogFileManager(String dir, CacheHolder client) {
        this.dir = new File(dir);
        this.client = client;
    }

    public File[] listLogs() {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }
}
