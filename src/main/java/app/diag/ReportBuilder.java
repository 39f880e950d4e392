package app.diag;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects a session's log lines; {@link #buildReport} turns them into one report and starts anew.
 */
public class ReportBuilder {
    private final List<String> lines = new ArrayList<>();

    public synchronized void appendLog(String type, String code, String message) {
        lines.add(type + "," + code + "," + message);
    }

    public synchronized void appendErrorLog(String code, String message, String detail) {
        lines.add("error," + code + "," + message + "," + detail);
    }

    public synchronized String buildReport(String statusCode) {
        StringBuilder report = new StringBuilder(statusCode);
        for (String line : lines) {
            report.append('\n').append(line);
        }
        lines.clear();
        return report.toString();
    }

    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) return "";
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
