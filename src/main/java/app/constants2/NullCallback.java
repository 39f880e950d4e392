package app.constants2;

/** Which listener list of a task: the main-thread one, the worker one, the notification one. */
public enum NullCallback {
    PRIMARY, SECONDARY, FALLBACK
}
