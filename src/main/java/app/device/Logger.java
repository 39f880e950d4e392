/*
 * Thin wrappers over android.util.Log that share one decoded tag. Only logDebug checks the static
 * debug flag; info, warning, error and exception messages are always sent.
 */
package app.device;

import android.util.Log;

import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;

public class Logger {
    /**
     * Callers also check this flag themselves, to skip building long debug strings.
     */
    public static boolean debug;

    public static void logDebug(String msg, @Nullable Throwable throwable) {
        if (debug) {
            Log.d(StringDecoder.decode(""), msg, throwable);
        }
    }

    public static void logInfo(String msg, @Nullable Throwable throwable) {
        Log.i(StringDecoder.decode(""), msg, throwable);
    }

    public static void logWarning(String msg, @Nullable Throwable e) {
        Log.w(StringDecoder.decode(""), msg, e);
    }

    public static void logError(String msg, @Nullable Throwable throwable) {
        Log.e(StringDecoder.decode(""), msg, throwable);
    }

    public static void logException(Throwable throwable) {
        // Logs at error level with a fixed decoded message and the throwable's stack trace.
        Log.e(StringDecoder.decode(""), StringDecoder.decode(""), throwable);
    }
}
