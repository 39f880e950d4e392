package app.constants2;

/** Wait-for-network state of a download: none, waiting, to restart, downloading again, done. */
public enum ReadyState {
    NONE, READY, RUNNING, RESUMING, PAUSED
}
