package app.download.callback;

import app.download.ApiResponse;
import app.download.file.NetworkTask;

import java.io.IOException;

/** Told how an enqueued NetworkTask ended, and of a file download's progress. */
public interface ResponseCallback {
    void onResponse(NetworkTask task, ApiResponse response);

    void onFailure(NetworkTask task, IOException e);

    default void onDownloadProgress(NetworkTask task, long total, long downloaded) {
    }
}
