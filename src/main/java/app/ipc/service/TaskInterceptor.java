/*
 * Two checks on a task: prepare can fail with DownloadException, and isReady answers with a
 * boolean.
 */
package app.ipc.service;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

public interface TaskInterceptor {
    void prepare(DownloadInfo task) throws DownloadException;

    boolean isReady(DownloadInfo task);
}
