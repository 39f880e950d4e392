/*
 * Once the login dialog is shown, this listener schedules ShowKeyboardRunnable on the dialog's
 * root view.
 */
package app.vip.dialog;

import android.content.DialogInterface;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final LoginDialog dialog;

    public DialogShowListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        LoginDialog loginDialog = this.dialog;
        Intrinsics.checkNotNullParameter(loginDialog, StringDecoder.decode(""));
        // The runnable is posted with a 100 ms delay instead of running at once, so focus and the
        // keyboard are requested after the show callback has returned.
        loginDialog.getBinding().getRoot().postDelayed(new ShowKeyboardRunnable(loginDialog), 100L);
    }
}
