/*
 * Writes to the Android log only when the static enabled flag is true and the static level is at
 * or below the priority of the call.
 */
package app.util.debug;

import app.crypto2.StringDecoder;

/**
 * Debug logger gated by the enabled flag and the log level.
 */
public class DebugLog {

    public static final String tag = StringDecoder.decode("");

    public static boolean enabled = false;
    /**
     * The default of 4 equals Log.INFO, so infoIfEnabled writes but verbose, at priority 2, does
     * not.
     */
    public static int level = 4;

    public static void infoIfEnabled(String tag, String message) {
        if (!enabled) {
            return;
        }
        if (message == null) {
            return;
        }
        if (level <= android.util.Log.INFO) {
            android.util.Log.i(tag, message);
        }
    }


    /**
     * Verbose log with fixed tag.
     */
    public static void verbose(String message) {
        String logtag = DebugLog.tag;
        if (!enabled) {
            return;
        }
        if (level <= android.util.Log.VERBOSE) {
            android.util.Log.v(logtag, message);
        }
    }

}
