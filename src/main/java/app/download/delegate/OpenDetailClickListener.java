/*
 * Detail link handler for AppInfoDialog: remembers the dialog's activity in DownloadLauncher,
 * opens AppDetailInfoActivity with the ad id as an extra and logs the click.
 */
package app.download.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity;

import java.lang.ref.SoftReference;

public class OpenDetailClickListener implements View.OnClickListener {

    public final AppInfoDialog dialog;

    public OpenDetailClickListener(AppInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Stored so that AppDetailDownloadListener can later finish this activity when the
        // download starts from the detail screen.
        DownloadLauncher.LauncherHolder.INSTANCE.activityRef = new SoftReference<Activity>(dialog.activity);
        AppInfoDialog dialog = this.dialog;
        Activity activity = dialog.activity;
        Intent intent = new Intent(activity, AppDetailInfoActivity.class);
        intent.putExtra(StringDecoder.decode(""), dialog.adId);
        activity.startActivity(intent);
        AdEventLogger.logClickEvent(StringDecoder.decode(""), dialog.downloadId);
    }
}
