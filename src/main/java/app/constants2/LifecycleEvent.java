package app.constants2;

/** The app moving to the foreground or the background. */
public enum LifecycleEvent {
    FOREGROUND, BACKGROUND
}
