package app.vip.dialog;

import android.content.DialogInterface;

import app.crypto2.StringDecoder;

import g.o.c.h_2;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final LoginDialog dialog;

    public DialogShowListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        LoginDialog loginDialog = this.dialog;
        h_2.e(loginDialog, StringDecoder.decode(""));
        loginDialog.binding.root.postDelayed(new ShowKeyboardRunnable(loginDialog), 100L);
    }
}
