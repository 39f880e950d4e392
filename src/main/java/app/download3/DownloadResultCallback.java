/*
 * Callback reporting a download's info with an exception and an integer result code.
 */
package app.download3;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

public interface DownloadResultCallback {
    void onDownloadResult(DownloadInfo info, DownloadException exception, int resultCode);
}
