package app.constants2;

/** Whether a download waits to be retried or is being retried. */
public enum ReadyState {
    NONE, READY, RUNNING
}
