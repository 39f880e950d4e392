package app.download.callback;

/** Where the engine reports a failed request; the default reports to the log only. */
public interface ErrorReporter {
    class DefaultReporter implements ErrorReporter {
    }
}
