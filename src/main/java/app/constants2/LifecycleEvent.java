package app.constants2;

/** The app came to the foreground or went to the background. */
public enum LifecycleEvent {
    FOREGROUND, BACKGROUND
}
