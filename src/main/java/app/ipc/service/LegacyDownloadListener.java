/*
 * Error callback variant that takes an extra int code, and is marked deprecated.
 */
package app.ipc.service;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

@Deprecated
public interface LegacyDownloadListener {
    void onErrorWithCode(DownloadInfo task, DownloadException e, int code);
}
