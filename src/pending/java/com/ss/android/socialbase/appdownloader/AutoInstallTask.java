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
                DownloadUtils.afterInstallFinished(task.info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
