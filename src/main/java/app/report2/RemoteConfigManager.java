package app.report2;

import java.util.ArrayList;
import java.util.List;

/** Remote host lists of the location requests and the statistics queued for them. */
public final class RemoteConfigManager {

    /** Takes the queued statistics records. */
    public static List<Record> drainReports() {
        synchronized (AnalyticsReporter.pendingEvents) {
            List<Record> records = new ArrayList<>(AnalyticsReporter.pendingEvents);
            AnalyticsReporter.pendingEvents.clear();
            return records;
        }
    }
}
