package app.cache.net;

import timber.log.Timber;

/** Logs a caught throwable or an error message through Timber. */
public final class ErrorLog {

    private ErrorLog() {
    }

    public static void log(Throwable th, String message) {
        Timber.e(th, message);
    }

    public static void log(String message) {
        Timber.e(message);
    }

    public static void report(Throwable th) {
        Timber.e(th);
    }
}
