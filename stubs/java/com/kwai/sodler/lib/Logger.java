// Stand-in for the sodler plugin loader's logger (com.kwai.sodler.lib.Logger): writes to android.util.Log.
package com.kwai.sodler.lib;

import android.util.Log;

public class Logger {
    private static final String TAG = "Sodler";

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? TAG : tag;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void exception(String tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }

    public static void warn(String tag, Throwable t) {
        Log.w(tag(tag), t);
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }
}
