package app.report2;

/** Adds a product to the reported ones; with the handler in place, the stored logs are sent. */
public final class ListInsertTask implements Runnable {
    private final CrashReporter2 reporter;
    private final ReportTask task;
    private final boolean handlerInstalled;

    public ListInsertTask(CrashReporter2 reporter, ReportTask task, boolean handlerInstalled) {
        this.reporter = reporter;
        this.task = task;
        this.handlerInstalled = handlerInstalled;
    }

    @Override
    public void run() {
        java.util.List<ReportTask> items = ReportUtils.getPendingItems();
        synchronized (items) {
            if (!items.contains(task)) {
                items.add(task);
            }
        }
        if (handlerInstalled && reporter.context != null) {
            ReportUtils.scheduleUpload(reporter.context);
        }
    }
}
