/*
 * Watches the login dialog that the VIP purchase click opens. After the dialog is dismissed, if
 * UserRepository still reports no login, it shows a message on that dialog through ViewUtils.
 */
package app.user.repository;

import android.content.DialogInterface;

import com.orange.widget.master.module.user.VipActivity;

import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.vip.dialog.LoginDialog;

import kotlin.jvm.internal.Intrinsics;

public final class VipDialogDismissListener implements DialogInterface.OnDismissListener {
    public final LoginDialog dialog;

    public VipDialogDismissListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LoginDialog loginDialog = this.dialog;
        int i = VipActivity.DEFAULT_INDEX;
        // The null check on the captured dialog throws before the login state is read.
        Intrinsics.checkNotNullParameter(loginDialog, StringDecoder.decode(""));
        // Because this check runs at dismiss time, a login that succeeded inside the dialog
        // produces no message.
        if (!UserRepository.INSTANCE.isLoggedIn()) {
            ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
        }
    }
}
