package app.pay.task;

/** Whether the pay flow talks to the wallet's sandbox build; nothing in the app switches it on. */
public class DebugCheck {
    public static boolean sandbox;

    public static boolean isDebug() {
        return sandbox;
    }
}
