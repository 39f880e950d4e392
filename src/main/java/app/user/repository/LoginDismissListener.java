/*
 * When a login dialog is dismissed and the user is still not logged in, this listener shows a
 * message on that same dialog through ViewUtils.
 */
package app.user.repository;

import android.content.DialogInterface;

import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.vip.dialog.LoginDialog;

public final class LoginDismissListener implements DialogInterface.OnDismissListener {
    public final LoginDialog dialog;

    public LoginDismissListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LoginDialog loginDialog = this.dialog;
        // Login state is read from the UserRepository singleton at dismiss time, so a login
        // finished inside the dialog suppresses the message.
        if (!UserRepository.INSTANCE.isLoggedIn()) {
            ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
        }
    }
}
