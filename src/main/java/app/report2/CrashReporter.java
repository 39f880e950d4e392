package app.report2;

/**
 * Base of the location SDK's crash handler: the installed instance, the handler it replaced, and the
 * two entry points (a logged event, a caught throwable) that CrashReporter2 implements.
 */
public abstract class CrashReporter {
    public static CrashReporter instance;

    public boolean enabled = true;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public abstract void reportEvent(ReportTask task, String level, String source);

    public abstract void handleException(Throwable th, int reportType, String message, String extra);
}
