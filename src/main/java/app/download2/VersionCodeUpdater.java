/*
 * A TaskInterceptor that reads the downloaded APK's PackageInfo and stores its versionCode in the
 * task's priority field. isReady requires a non-null task, a true boolean setting on
 * DownloadSettings.EMPTY, and no PackageInfo already held through task.packageInfoRef.
 */
package app.download2;

import android.content.pm.PackageInfo;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;
import app.download3.InstallHelper;
import app.ipc.service.TaskInterceptor;

public class VersionCodeUpdater implements TaskInterceptor {



    @Override
    public void prepare(DownloadInfo task) throws DownloadException {
        AppContextProvider.getContext();

        PackageInfo localPackageInfo = InstallHelper.getApkPackageInfo(task, task.directory, task.fileName);
        // When no PackageInfo can be read, priority keeps whatever value it already had.
        if (localPackageInfo != null) {
            task.priority = localPackageInfo.versionCode;
        }
    }

    @Override
    public boolean isReady(DownloadInfo task) {
        // A null reference and a reference whose PackageInfo is gone both count as absent, which
        // is the case that allows the step.
        return task != null && DownloadSettings.EMPTY.getBoolean(StringDecoder.decode(""), false) && ((task.packageInfoRef==null) ? null : task.packageInfoRef.get()) == null;
    }
}
