package app.ipc.service;

/** Watches a download's state: scheduled checks, runs and errors. */
public interface TaskObserver {
    void scheduleCheck();

    void onError();
}
