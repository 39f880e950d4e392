package app.ipc.service;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

/** Told of a download that failed before or while it ran, with the status it had. */
public interface DownloadErrorReporter {
    void onError(DownloadInfo info, DownloadException error, int status);
}
