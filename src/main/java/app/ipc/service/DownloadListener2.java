/*
 * Declares eleven lifecycle callbacks for a download task, and each receives the DownloadInfo.
 * Error, retry and warning also receive a DownloadException. AbstractDownloadListener supplies
 * logging-only defaults for all eleven.
 */
package app.ipc.service;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

public interface DownloadListener2 {
    void onStart(DownloadInfo task);

    void onFinish(DownloadInfo task);

    void onError(DownloadInfo task, DownloadException e);

    void onRetry(DownloadInfo task, DownloadException e);

    void onProgress(DownloadInfo task);

    void onWait(DownloadInfo task);

    void onPause(DownloadInfo task);

    void onCancel(DownloadInfo task);

    void onRemove(DownloadInfo task);

    void onWarning(DownloadInfo task, DownloadException e);

    void onComplete(DownloadInfo task);
}
