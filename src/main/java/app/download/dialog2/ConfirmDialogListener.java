/*
 * Reacts to the confirmation dialog built by DownloadDialogManager.showConfirm. When the dialog
 * appears, it reports an event, starts installing the stored download and closes the dialog. When
 * the dialog is cancelled, it reports an event, runs the caller's callback and clears the
 * manager's pending name. Any dismissal also clears that pending name.
 */
package app.download.dialog2;

import android.content.Context;
import android.content.DialogInterface;

import payload.DialogParams.DialogListener;
import app.download2.EventReporter;
import app.download.model.DownloadInfo;
import app.model.item.ItemRecord;
import app.ad.download.installer.core.DownloadCore;
import app.download3.InstallHelper;
import app.crypto2.StringDecoder;

public class ConfirmDialogListener implements DialogListener {
    public final ItemRecord adModel;
    public final Context context;
    public final DownloadInfo info;
    /**
     * May be null; showConfirm passes along whatever its caller gave, so onCancel checks it before
     * use.
     */
    public final DownloadDialogManager.ActionCallback callback;
    public final DownloadDialogManager manager;

    public ConfirmDialogListener(DownloadDialogManager mgr, ItemRecord adModel, Context context, DownloadInfo info, DownloadDialogManager.ActionCallback callback) {
        this.manager = mgr;
        this.adModel = adModel;
        this.context = context;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        EventReporter.InstanceHolder.instance.sendEvent(null, StringDecoder.decode(""), null, this.adModel);
        String tag = DownloadCore.TAG;
        // Starts installing the saved download as soon as the dialog shows; the long download id
        // is cast to int for this call.
        InstallHelper.installAsync(this.context, (int) this.info.downloadId, true);
        // Closing the dialog here leads to onDismiss, which clears the pending name that
        // showConfirm recorded.
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An empty string makes clearPending reset the pending name unconditionally, whichever
        // item it belonged to.
        this.manager.clearPending("");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventReporter.InstanceHolder.instance.sendEvent(null, StringDecoder.decode(""), null, this.adModel);
        if (this.callback != null) {
            this.callback.onConfirm();
        }
        // Clears the pending name before dismissing, so it is already reset by the time onDismiss
        // runs and clears it again.
        this.manager.clearPending("");

        dialog.dismiss();
    }
}
