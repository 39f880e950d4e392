package app.support;

import android.util.Log;

/** Whether the shared image loader was set up already, and the cache it last handed out. */
public class LoaderState {
    public static volatile boolean initialized;
    public static volatile Object cache;

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
