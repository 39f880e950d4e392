package app.constants2;

/** Delayed-retry state of a download: none, waiting, downloading again, done. */
public enum ConnectionType {
    NONE, PENDING, ACTIVE, DONE
}
