package app.session;

import app.diag.ReportBuilder;

/**
 * One payment SDK session: its log tracker.
 */
public class SessionInfo {
    public final ReportBuilder tracker = new ReportBuilder();
}
