/*
 * Reacts to the login dialog closing by checking the user repository's login state and showing one
 * of two decoded messages through the dialog. Only a logged-in result also refreshes the settings
 * fragment's items.
 */
package app.setting;

import android.content.DialogInterface;

import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.user.repository.UserRepository;
import app.vip.dialog.LoginDialog;

import kotlin.jvm.internal.Intrinsics;

public final class SettingDismissListener implements DialogInterface.OnDismissListener {
    public final LoginDialog dialog;
    public final SettingFragment fragment;

    public SettingDismissListener(LoginDialog loginDialog, SettingFragment settingFragment) {
        this.dialog = loginDialog;
        this.fragment = settingFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LoginDialog loginDialog = this.dialog;
        SettingFragment settingFragment = this.fragment;
        Intrinsics.checkNotNullParameter(loginDialog, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(settingFragment, StringDecoder.decode(""));
        // Login state is read at dismiss time, so it reflects whatever happened while the dialog
        // was open.
        if (UserRepository.INSTANCE.isLoggedIn()) {
            ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
            // The refresh runs only on the logged-in branch, so a failed or cancelled login leaves
            // the settings items as they were.
            settingFragment.refreshSettingItems();
            return;
        }
        ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
    }
}
