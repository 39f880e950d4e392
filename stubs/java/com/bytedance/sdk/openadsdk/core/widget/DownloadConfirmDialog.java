package com.bytedance.sdk.openadsdk.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

// Stand-in for the TT ad SDK's DownloadConfirmDialog (not in the first commit): the SDK's own styled
// confirm dialog, here a plain AlertDialog with the given texts, icon and two buttons.
// Used by DialogNotifier.
public class DownloadConfirmDialog extends AlertDialog {
    private OnButtonClickListener listener;

    public DownloadConfirmDialog(Activity activity) {
        super(activity);
    }

    public interface OnButtonClickListener {
        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);
    }

    public DownloadConfirmDialog setTitleText(String text) { setTitle(text); return this; }

    public DownloadConfirmDialog setMessageText(String text) { setMessage(text); return this; }

    public DownloadConfirmDialog setPositiveText(String text) {
        setButton(BUTTON_POSITIVE, text, (d, w) -> { if (listener != null) listener.onPositiveClick(this); });
        return this;
    }

    public DownloadConfirmDialog setNegativeText(String text) {
        setButton(BUTTON_NEGATIVE, text, (d, w) -> { if (listener != null) listener.onNegativeClick(this); });
        return this;
    }

    public DownloadConfirmDialog setIconDrawable(Drawable icon) { if (icon != null) setIcon(icon); return this; }

    public DownloadConfirmDialog setOnButtonClickListener(OnButtonClickListener listener) { this.listener = listener; return this; }

    public DownloadConfirmDialog setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        setOnCancelListener(cancelListener);
        return this;
    }
}
