package app.download2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ad.download.api.base.config.DialogService;
import app.download3.Dialog2;
import payload.DialogParams;

/**
 * Builds and shows the ad download layer's dialogs from their params: the positive button goes to
 * the listener's onShow, the negative one to onCancel, cancelling the dialog to onDismiss.
 */
public class DialogFactory implements callback.DialogFactory, DialogService {
    public static final String TAG = "DialogFactory";

    @Override
    public Dialog create(final DialogParams params) {
        if (params == null || params.context == null) return null;
        Context context = params.context;
        final DialogParams.DialogListener listener = params.listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setIcon(params.icon)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onShow(dialog);
                    }
                })
                .setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onCancel(dialog);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) listener.onDismiss(dialog);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public Dialog show(DialogParams params) {
        return create(params);
    }

    /** A shown dialog under the download engine's dialog type. */
    public static class DialogWrapper implements Dialog2 {
        public final Dialog dialog;

        public DialogWrapper(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void show() {
            if (dialog != null) dialog.show();
        }

        @Override
        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }
    }
}
