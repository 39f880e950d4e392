package app.device;

import com.bytedance.embed_dr.DrLogWriter;

/**
 * The OAID part's log: messages go to the writer the host sets, at or above the level it sets.
 */
public final class DebugLog {
    public static volatile DrLogWriter writer;
    public static volatile int level = 4;

    private DebugLog() {
    }

    public static void log(String tag, String message, Throwable throwable) {
        DrLogWriter w = writer;
        if (w != null && level <= 3) {
            w.logV(tag, message, throwable);
        }
    }
}
