package app.ipc.service;

/** Told that a check is done. */
public interface ResultCallback {
    void onResult();
}
