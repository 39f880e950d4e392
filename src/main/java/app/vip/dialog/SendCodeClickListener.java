/*
 * Requests an SMS verification code for the text typed into the login form's input field. If the
 * input fails validate(), a message is shown on the dialog and the click stops. Otherwise the
 * keyboard is hidden, the send button is relabelled and disabled, and SMSSDK.getVerificationCode
 * is called with a decoded country argument and the typed text.
 */
package app.vip.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.smssdk.SMSSDK;

import app.common.TextCodec;
import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.ui.binding.LoginFormBinding2;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(loginFormBinding2, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(loginDialog, StringDecoder.decode(""));
        if (!loginFormBinding2.input.validate()) {
            ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
            return;
        }
        // The keyboard is hidden through the dialog's binding6 input, while the text that is sent
        // is read from the form binding passed to the constructor.
        View view2 = loginDialog.binding6.input;
        Intrinsics.checkNotNullExpressionValue(view2, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(view2, TextCodec.decode(""));
        Object systemService = view2.getContext().getApplicationContext().getSystemService(TextCodec.decode(""));
        if (systemService == null) {
            throw new NullPointerException(TextCodec.decode(""));
        }
        ((InputMethodManager) systemService).hideSoftInputFromWindow(view2.getWindowToken(), 0);
        // String.valueOf turns a null Editable into the text "null" instead of throwing.
        String obj = String.valueOf(loginFormBinding2.input.getText());
        loginFormBinding2.submit.setText(StringDecoder.decode(""));
        // Disabling the button here stops repeated code requests from this click handler.
        loginFormBinding2.submit.setEnabled(false);
        SMSSDK.getVerificationCode(StringDecoder.decode(""), obj);
    }
}
