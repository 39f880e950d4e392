package app.report2;

/** One round of sending the stored logs: whether this round may send them at all. */
public final class ReportBatch {
    public final boolean enabled;

    public ReportBatch(boolean enabled) {
        this.enabled = enabled;
    }
}
