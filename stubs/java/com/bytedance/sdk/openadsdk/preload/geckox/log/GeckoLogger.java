package com.bytedance.sdk.openadsdk.preload.geckox.log;

import android.util.Log;

import java.util.Arrays;

// Stand-in for the TT ad SDK's GeckoLogger (not in the first commit): the package pipeline's log, off until enable().
public class GeckoLogger {

    private static volatile boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void log(String tag, String msg, Object... args) {
        if (enabled) Log.d(tag, msg + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }

    public static void debug(String tag, String msg, Object... args) {
        log(tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        if (enabled) Log.i(tag, msg + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (enabled) Log.e(tag, msg, throwable);
    }
}
