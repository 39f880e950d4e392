package download.network;

import app.cache.ipc.LoadCallback;

/** Told that reading the stored downloads back failed. */
public interface LoadFailureCallback extends LoadCallback {
    void onFailure();
}
