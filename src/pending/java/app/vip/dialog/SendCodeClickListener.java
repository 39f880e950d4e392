package app.vip.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.smssdk.SMSSDK;

import app.common.TextCodec;
import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.ui.binding.LoginFormBinding2;

import g.o.c.h_2;

public final class SendCodeClickListener implements View.OnClickListener {
    public final LoginFormBinding2 binding;
    public final LoginDialog dialog;

    public SendCodeClickListener(LoginFormBinding2 loginFormBinding2, LoginDialog loginDialog) {
        this.binding = loginFormBinding2;
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        LoginFormBinding2 loginFormBinding2 = this.binding;
        LoginDialog loginDialog = this.dialog;
        h_2.e(loginFormBinding2, StringDecoder.decode(""));
        h_2.e(loginDialog, StringDecoder.decode(""));
        if (!loginFormBinding2.input.isValid()) {
            ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
            return;
        }
        View view2 = loginDialog.binding6.input;
        h_2.d(view2, StringDecoder.decode(""));
        h_2.e(view2, TextCodec.decode(""));
        Object systemService = view2.getContext().getApplicationContext().getSystemService(TextCodec.decode(""));
        if (systemService == null) {
            throw new NullPointerException(TextCodec.decode(""));
        }
        ((InputMethodManager) systemService).hideSoftInputFromWindow(view2.getWindowToken(), 0);
        String obj = String.valueOf(loginFormBinding2.input.getText());
        loginFormBinding2.submit.setText(StringDecoder.decode(""));
        loginFormBinding2.submit.setEnabled(false);
        SMSSDK.getVerificationCode(StringDecoder.decode(""), obj);
    }
}
