// Stand-in for the KS downloader's notification listener interface.
package com.ksad.download;

import java.io.File;

public interface DownloadNotificationListener {
    void cancelNotification(int id);

    void onDownloadStart(DownloadTask task);

    void showProgressNotification(DownloadTask task, boolean isAutoPause);

    void showInstallNotification(File file);

    void showInstalledNotification(String savePath);

    void showStoppedNotification(DownloadTask task);

    void showCompletedNotification(DownloadTask task);
}
