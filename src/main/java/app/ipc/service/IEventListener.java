package app.ipc.service;

import app.download.exception.DownloadException;

/** Told whether a finished download's file checked out: reset() on success, onEvent(error) on failure. */
public interface IEventListener {
    void reset();

    void onEvent(DownloadException error);

    default void onSuccess() {
        reset();
    }

    default void onFailure(DownloadException error) {
        onEvent(error);
    }
}
