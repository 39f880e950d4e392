package app;

/** Told of each error report after it was handed to the reporter. */
public interface ReportListener {
    void onReport(CollectorType type, String description, Object extra);
}
