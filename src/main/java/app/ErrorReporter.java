package app;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Shared state of the error reporting: its context, error handler and the listeners told of each report. */
public final class ErrorReporter {
    public static volatile Context context;
    /** Receives errors of the reporting itself; callers only require that it is there. */
    public static final Thread.UncaughtExceptionHandler handler = (thread, e) -> e.printStackTrace();
    public static final ErrorReporter reporter = new ErrorReporter();
    public static final Listeners listeners = new Listeners();

    public static final class Listeners {
        public final List<ReportListener> items = new CopyOnWriteArrayList<>();
    }

    private ErrorReporter() {
    }
}
