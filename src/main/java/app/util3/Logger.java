package app.util3;

import android.util.Log;

/** Tagged log helper of the ad SDK fragments: hands each call on to android.util.Log. */
public final class Logger {

    private static final String TAG = "Logger";

    /** Whether callers build their debug messages at all; off unless a debug build turns it on. */
    public static boolean enabled;
    public static boolean debugEnabled;

    private Logger() {
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void d(String tag, String msg) {
        if (msg != null) Log.d(tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void info(String tag, String msg) {
        if (msg != null) Log.i(tag, msg);
    }

    public static void infoAlways(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (msg != null) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (msg != null) Log.e(tag, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /** Logs the parts joined in order. */
    public static void verboseFormat(String tag, Object... parts) {
        Log.v(tag, join(parts));
    }

    public static void verboseFormatInfo(String tag, Object... parts) {
        verboseFormat(tag, parts);
    }
}
