package model;

import payload.CacheKey;

/** Told about the download of an ad it was bound to. */
public interface DownloadEnvironment {
    void onIdle();

    void onDownloadActive(CacheKey key, int percent);

    void onDownloadPaused(CacheKey key, int percent);

    void onDownloadFailed(CacheKey key);

    void onDownloadFinished(CacheKey key);

    void onInstalled(CacheKey key);

    void onTaskUpdate(Task model, ConfigInfo config);

    /** The download ended (cancelled, failed or removed): back to the idle state. */
    default void notifyEnd() {
        onIdle();
    }
}
