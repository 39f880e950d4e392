package app.ipc.service;

/** Told when the app comes to the foreground or goes to the background. */
public interface LifecycleListener {
    void onForeground();

    void onBackground();
}
