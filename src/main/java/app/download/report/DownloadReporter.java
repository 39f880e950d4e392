package app.download.report;

import android.util.Log;

/** Debug log of the media preloader; writes only while enabled. */
public class DownloadReporter {
    public static boolean enabled = false;

    public static void log(String tag, String message) {
        if (enabled) Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        if (enabled) Log.e(tag, String.valueOf(message));
    }

    public static void logValues(String tag, Object... values) {
        if (enabled) Log.d(tag, join(values));
    }

    public static void report(String tag, Object... values) {
        logValues(tag, values);
    }

    public static void reportInvalidRequest(String tag, String message) {
        logError(tag, message);
    }

    public static void reportTask(String tag, Object... values) {
        logValues(tag, values);
    }

    private static String join(Object... values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) builder.append(value).append(' ');
        return builder.toString().trim();
    }
}
