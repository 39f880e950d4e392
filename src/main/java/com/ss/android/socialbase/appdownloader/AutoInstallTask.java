/*
 * Deletes the downloaded file in the task's info directory when that info's memory flag is set;
 * any error is printed and swallowed.
 */
package com.ss.android.socialbase.appdownloader;

import app.download.file2.DownloadUtils;

public class AutoInstallTask implements Runnable {
    public final ScheduledInstallTask task;

    public AutoInstallTask(ScheduledInstallTask scheduledInstallTask) {
        this.task = scheduledInstallTask;
    }

    @Override
    public void run() {

        try {
            if (task.info.getMemoryBoolean()) {
                DownloadUtils.deleteFileIfExists(task.info.directory, task.info.fileName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
