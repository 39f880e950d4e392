package app.util.debug;

/**
 * Log callback without behaviour of its own.
 */
public class LogListener implements Logger.Callback {
}
