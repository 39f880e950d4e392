package app.constants2;

/** How a download's record is kept when it is paused. */
public enum SaveMode {
    NORMAL, FORCED
}
