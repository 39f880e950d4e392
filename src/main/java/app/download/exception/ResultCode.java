package app.download.exception;

/** What a failed step decided: the failure was handled (stop here), or the step is queued to run again. */
public enum ResultCode {
    HANDLED, QUEUED
}
