/*
 * After a download, checks that its file exists, looks up the package info for it, and sends event
 * code 3 to an optional listener and an optional service API. The package name is passed only to
 * the service API. Exceptions are printed, never thrown.
 */
package app.download3;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.download.callback.DownloadManager2;
import app.download.segment.DownloadInfo;
import app.download2.DownloadCallback;
import app.ipc.service.DownloadServiceApi;

import java.io.File;

public final class PackageVerifyTask implements Runnable {

    public final DownloadInfo downloadInfo;
    public final DownloadCallback listener;
    public final DownloadServiceApi statusReporter;

    public PackageVerifyTask(DownloadInfo downloadInfo, DownloadCallback listener, DownloadServiceApi statusReporter) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;
        this.statusReporter = statusReporter;
    }

    @Override
    public void run() {
        try {
            DownloadInfo downloadInfo = this.downloadInfo;
            // The path comes from the record's directory and file name; if no file is there,
            // nothing is reported.
            File file = new File(downloadInfo.directory, downloadInfo.fileName);
            if (!file.exists()) return;
            Context context = DownloadManager2.getAppContext();
            // Without an application context the lookup is skipped, and a null result also leads
            // to an empty package name.
            PackageInfo packageInfo = context != null
                    ? InstallHelper.getCachedPackageInfo(this.downloadInfo, file)
                    : null;
            String packageName = packageInfo != null ? packageInfo.packageName : "";
            if (listener != null) {
                int downloadId = this.downloadInfo.getDownloadId();
                long elapsedMillis = this.downloadInfo.elapsedMillis;
                // The listener gets only the download ID and the code.
                listener.dispatchAction(downloadId, 3);

            }
            if (statusReporter != null) {
                statusReporter.notifyUpdate(3, this.downloadInfo, packageName, "");
            }
        } catch (Exception e) {
            // Printing is wrapped so that a failure while printing cannot escape run.
            try {
                e.printStackTrace();
            } catch (Exception outer) {
                outer.printStackTrace();
            }
        }
    }
}
