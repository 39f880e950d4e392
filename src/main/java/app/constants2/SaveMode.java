package app.constants2;

/** Bad-bytes retry state of a download: none, to restart, downloading again, done. */
public enum SaveMode {
    NORMAL, FORCED, PENDING, ACTIVE
}
