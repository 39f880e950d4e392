/*
 * Static wrapper over android.util.Log that drops null messages and filters by one shared
 * threshold, logLevel. Each level method logs only when logLevel is at or below that level's
 * Android priority, from VERBOSE 2 up to ERROR 6, so the starting INFO suppresses verbose and
 * debug. Every level except verbose passes its tag through buildTag first.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class Logger {
    /**
     * Lowering this to Log.DEBUG turns on debug output, including the listener callbacks' lines.
     * Raising it to Log.WARN also silences info.
     */
    public static int logLevel = Log.INFO;

    public static void debugDefault(String message) {
        debug(StringDecoder.decode(""), message);
    }

    public static void verbose(String tag, String message) {
        if (message == null) {
            return;
        }
        if (logLevel <= Log.VERBOSE) {
            // Unlike the other levels, verbose hands the tag to Log.v without buildTag.
            Log.v(tag, message);
        }
    }

    public static boolean isDebugEnabled() {
        return logLevel <= Log.DEBUG;
    }

    public static String buildTag(String tag) {
        // A null or empty tag is replaced with a decoded default. Any other tag is passed to
        // StringAppender.concat along with a fresh StringBuilder.
        if (TextUtils.isEmpty(tag)) {
            return StringDecoder.decode("");
        } else {
            return StringAppender.concat("", new StringBuilder(), tag);
        }
    }

    public static void debug(String tag, String message) {
        if (message == null) {
            return;
        }
        if (logLevel <= Log.DEBUG) {
            Log.d(Logger.buildTag(tag), message);
        }
    }

    public static void info(String tag, String message) {
        if (message == null) {
            return;
        }
        if (logLevel <= Log.INFO) {
            Log.i(Logger.buildTag(tag), message);
        }
    }

    public static void warn(String tag, String message) {
        if (message == null) {
            return;
        }
        if (logLevel <= Log.WARN) {
            Log.w(Logger.buildTag(tag), message);
        }
    }

    public static void error(String tag, String message) {
        if (message == null) {
            return;
        }
        if (logLevel <= Log.ERROR) {
            Log.e(Logger.buildTag(tag), message);
        }
    }
}
