package report.logging;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * The payment-security SDK's log file: lines and errors are appended to logDir/logFileName under the
 * header set for the run.
 */
public final class CrashLogWriter {
    public static String logDir;
    public static String logFileName;
    public static String logHeader;

    private CrashLogWriter() {
    }

    public static synchronized void writeLog(List<String> lines) {
        if (logDir == null || logFileName == null) {
            return;
        }
        File file = new File(logDir, logFileName);
        try {
            file.getParentFile().mkdirs();
            boolean fresh = !file.exists();
            try (FileWriter out = new FileWriter(file, true)) {
                if (fresh && logHeader != null) {
                    out.write(logHeader + "\n");
                }
                for (String line : lines) {
                    out.write(line + "\n");
                }
            }
        } catch (IOException e) {
            Log.w("CrashLogWriter", e);
        }
    }

    public static void writeCrash(Throwable throwable) {
        writeLog(java.util.Collections.singletonList(Log.getStackTraceString(throwable)));
    }
}
