/*
 * Posted with a delay on the main-thread handler. When it fires, it only hands an AutoInstallTask
 * for the same download to the default executor.
 */
package com.ss.android.socialbase.appdownloader;

import app.download.callback.DownloadManager2;
import app.download.segment.DownloadInfo;

public class ScheduledInstallTask implements Runnable {
    public final DownloadInfo info;

    public ScheduledInstallTask(PackageEventTask packageEventTask, DownloadInfo downloadInfo) {
        this.info = downloadInfo;
    }

    @Override
    public void run() {
        DownloadManager2.getDefaultExecutor().execute(new AutoInstallTask(this));
    }
}
