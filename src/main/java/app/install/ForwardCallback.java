/*
 * StepCallback that, when continued, calls InstallLauncher.tryInstall again for the stored
 * download and callback. This lets the install checks resume after the delegate activity
 * continues.
 */
package app.install;

import app.callback.StepCallback;
import app.download.segment.DownloadInfo;

public class ForwardCallback implements StepCallback {

    public final InstallLauncher installer;
    public final DownloadInfo downloadInfo;
    public final StepCallback callback;

    public ForwardCallback(InstallLauncher installer, DownloadInfo downloadInfo, StepCallback callback) {
        this.installer = installer;
        this.downloadInfo = downloadInfo;
        this.callback = callback;
    }

    @Override
    public void onContinue() {
        installer.tryInstall(downloadInfo, callback);
    }
}
