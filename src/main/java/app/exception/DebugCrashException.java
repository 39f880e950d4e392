package app.exception;

/** Thrown in a debuggable build so that a reported exception stops the app where it happened. */
public class DebugCrashException extends RuntimeException {
    public DebugCrashException(Throwable cause) {
        super(cause);
    }
}
