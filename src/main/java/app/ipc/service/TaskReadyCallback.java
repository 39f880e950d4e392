package app.ipc.service;

/** Told that a download may go on (the space it waited for is free). */
public abstract class TaskReadyCallback implements ResultCallback {
    public abstract void onReady();

    @Override
    public void onResult() {
        onReady();
    }
}
