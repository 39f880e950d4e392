/*
 * Adds an onPrepared callback to the DownloadListener2 lifecycle events.
 */
package app.ipc.service;

import app.download.segment.DownloadInfo;

public interface ExtendedDownloadListener extends DownloadListener2 {
    void onPrepared(DownloadInfo task);
}
