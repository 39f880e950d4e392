/*
 * Gives listeners an empty onCancel so subclasses need only handle success and failure.
 */
package app.download.task;

import app.download.request.DownloadRequest;

public abstract class AbstractDownloadListener implements DownloadTask2.DownloadListener2 {
    @Override
    public  void   onCancel(DownloadRequest request, int code) {
    }
}
