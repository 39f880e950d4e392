/*
 * Callback receiving a download's info together with the action applied to it.
 */
package app.download3;

import app.download.segment.DownloadInfo;

public interface DownloadActionCallback {
    void onDownloadAction(DownloadInfo downloadInfo, DownloadAction downloadAction);
}
