package app.report2;

/** Keeps a good fix against a worse one that arrives soon after it (LocationCore.filterLocation decides). */
public class LocationFilter {
    public boolean enabled;
    public LocationRecord lastLocation;
    public long lastCheckTime;
    public long lastTimestamp;
    public long degradedSince;
    public int defaultProvider;

    /** The kept fix is handed out again: it is marked as a repeated fix of the current provider. */
    public void applyFilter(LocationRecord record) {
        if (record != null && enabled) {
            record.precision = defaultProvider;
        }
    }
}
