package app.pay.task;

/**
 * The payment SDK's environment switch: the app pays in the production environment, never the sandbox.
 */
public final class DebugCheck {

    public static boolean isDebug() {
        return false;
    }
}
