package app.util;

import android.util.Log;

/**
 * Log helpers of the payment SDK.
 */
public final class LogUtil {
    private static final String TAG = "LogUtil";

    public static void format(String tag, String message) {
        Log.i(TAG, tag + " " + message);
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }
}
