// Stand-in for the KS ad SDK's logger (com.kwad.sdk.core.log.Logger): writes to android.util.Log.
package com.kwad.sdk.core.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "KsAdSDK";

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? TAG : tag;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        i(tag, msg);
    }

    public static void print(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void exception(String tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }

    public static void logException(String tag, Throwable t) {
        exception(tag, t);
    }

    public static void e(Throwable t) {
        exception(TAG, t);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void log(Throwable t) {
        exception(TAG, t);
    }

    public static void print(Throwable t) {
        exception(TAG, t);
    }

    public static void printStackTrace(Throwable t) {
        exception(TAG, t);
    }

    public static void logError(Throwable t) {
        exception(TAG, t);
    }

    public static void logException(Throwable t) {
        exception(TAG, t);
    }

    public static void logThrowable(Throwable t) {
        exception(TAG, t);
    }
}
