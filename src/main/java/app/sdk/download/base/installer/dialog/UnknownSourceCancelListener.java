package app.sdk.download.base.installer.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.download3.InstallHelper;

/** Closes the screen when its dialog is cancelled. */
public class UnknownSourceCancelListener implements DialogInterface.OnCancelListener {
    public final Activity activity;

    public UnknownSourceCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        InstallHelper.finishActivitySafely(activity);
    }
}
