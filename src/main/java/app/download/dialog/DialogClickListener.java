package app.download.dialog;

import android.content.DialogInterface;

import app.crypto2.StringDecoder;
import app.download2.DownloadEventHelpers;
import app.download2.EventReporter;
import app.download3.InstallHelper;
import app.model.item.ItemRecord;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import payload.DialogParams;

/** The reminder to open an installed ad app: opening starts the app; either way the screen closes. */
public class DialogClickListener implements DialogParams.DialogListener {
    public final TTDelegateActivity activity;
    public final ItemRecord ad;

    public DialogClickListener(TTDelegateActivity activity, ItemRecord ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DownloadEventHelpers.openInstalledApp(activity, ad.summary);
        EventReporter.InstanceHolder.instance.reportEvent(null, StringDecoder.decode(""), null, ad);
        dialog.dismiss();
        InstallHelper.finishActivitySafely(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventReporter.InstanceHolder.instance.reportEvent(null, StringDecoder.decode(""), null, ad);
        dialog.dismiss();
        InstallHelper.finishActivitySafely(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        InstallHelper.finishActivitySafely(activity);
    }
}
