package app.location.ext;

/** Options of a location request: sources, cache, timing and mode. */
public class LocationConfig {
    public enum LocationMode {
        DEFAULT, SECONDARY, TERTIARY, SPACED
    }

    public enum LocationSource {
        DEFAULT, NETWORK, GPS
    }

    public enum Protocol {
        DEFAULT, ALTERNATE
    }

    /** Scan Wi-Fi by itself before a request, and the least time between two scans. */
    public static boolean autoScan = true;
    public static long scanInterval = 30000L;
    public static Protocol protocol = Protocol.DEFAULT;

    public boolean isAutoStart;
    public boolean isDebug;
    public boolean enabled = true;
    public boolean wifiScan = true;
    public boolean scanAllowed = true;
    public boolean activeScan;
    public boolean lazyScan;
    public boolean includeCells = true;
    public boolean useWifi = true;
    public boolean useCache = true;
    public boolean sensorsEnabled;
    public boolean gpsEnabled;
    public boolean cacheEnabled = true;
    public boolean forced;
    public boolean killProcessOnStop;
    public long cacheTimeMs = 30000L;
    public long intervalMs = 2000L;
    public long timeout = 30000L;
    public LocationMode mode = LocationMode.DEFAULT;

}
