package app.constants2;

/** Run state of a download runnable. */
public enum DownloadCore {
    IDLE, WAITING, RETRY, SEGMENTED, PAUSED, CANCELLED, COMPLETED, ERROR, FATAL
}
