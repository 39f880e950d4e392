package app.session;

import app.diag.ReportBuilder;

/**
 * One payment SDK session: its log tracker and the id and version of the app it pays for (unset here).
 */
public class SessionInfo {
    public final ReportBuilder tracker = new ReportBuilder();
    public String appId;
    public String appVersion;
}
