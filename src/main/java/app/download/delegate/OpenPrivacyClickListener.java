/*
 * Privacy link handler for AppInfoDialog: records the dialog's activity in DownloadLauncher, opens
 * AppPrivacyPolicyActivity with the ad id as an extra and logs the click.
 */
package app.download.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;
import com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity;

import java.lang.ref.SoftReference;

public class OpenPrivacyClickListener implements View.OnClickListener {

    public final AppInfoDialog dialog;

    public OpenPrivacyClickListener(AppInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Replaces any activity stored by an earlier click; the soft reference lets the activity
        // be reclaimed once nothing else holds it.
        DownloadLauncher.LauncherHolder.INSTANCE.activityRef = new SoftReference<Activity>(dialog.activity);
        AppInfoDialog dialog = this.dialog;
        Activity activity = dialog.activity;
        Intent intent = new Intent(activity, AppPrivacyPolicyActivity.class);
        intent.putExtra(StringDecoder.decode(""), dialog.adId);
        activity.startActivity(intent);
        AdEventLogger.logClickEvent(StringDecoder.decode(""), this.dialog.downloadId);
    }
}
