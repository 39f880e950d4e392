package app.util.debug;

/** Debug log of the traffic-control code: through DebugLog, and to a callback when one is set. */
public class Logger {
    /** Receives each line; the default receives nothing. */
    public interface Callback {
        default void onLog(String tag, String message) {
        }
    }

    public static volatile Callback callback;

    public static void log(String tag, String message) {
        DebugLog.infoIfEnabled(tag, message);
        Callback receiver = callback;
        if (receiver != null) {
            receiver.onLog(tag, message);
        }
    }
}
