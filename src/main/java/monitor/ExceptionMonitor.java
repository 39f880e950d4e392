package monitor;

/** Receives the exceptions the download code reports (app.exception.CrashReporter is the one monitor). */
public interface ExceptionMonitor {
    void onException(Throwable throwable, String message);
}
