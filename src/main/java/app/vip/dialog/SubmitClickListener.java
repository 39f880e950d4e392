/*
 * Submits the login form after three checks run in order: the input field must pass validate(),
 * the second field must be exactly six characters long, and the checkbox must be ticked. The first
 * check that fails shows its message on the dialog. When all three pass, the handler hides the
 * keyboard, relabels and disables the dialog's buttons, and launches LoginSubmitCoroutine in
 * GlobalScope with both texts and the dialog.
 */
package app.vip.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.common.TextCodec;
import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.download3.CoroutineUtils;

import kotlinx.coroutines.GlobalScope;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitClickListener implements View.OnClickListener {
    public final LoginDialog dialog;

    public SubmitClickListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        LoginDialog loginDialog = this.dialog;
        Intrinsics.checkNotNullParameter(loginDialog, StringDecoder.decode(""));
        // Both texts are read once, up front, so the checks and the coroutine use the same values.
        String obj = String.valueOf(loginDialog.binding6.secondInput.getText());
        String obj2 = String.valueOf(loginDialog.binding6.input.getText());
        if (!loginDialog.binding6.input.validate()) {
            ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
        } else if (obj.length() != 6) {
            ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
        } else if (!loginDialog.binding6.checkbox.isChecked()) {
            ViewUtils.showDialogMessage(loginDialog, StringDecoder.decode(""));
        } else {
            View view2 = loginDialog.binding6.input;
            Intrinsics.checkNotNullExpressionValue(view2, StringDecoder.decode(""));
            Intrinsics.checkNotNullParameter(view2, TextCodec.decode(""));
            Object systemService = view2.getContext().getApplicationContext().getSystemService(TextCodec.decode(""));
            if (systemService == null) {
                throw new NullPointerException(TextCodec.decode(""));
            }
            ((InputMethodManager) systemService).hideSoftInputFromWindow(view2.getWindowToken(), 0);
            loginDialog.getBinding().positiveButton.setText(StringDecoder.decode(""));
            // Disabling both buttons stops either one from being pressed while the request runs.
            loginDialog.getBinding().positiveButton.setEnabled(false);
            loginDialog.getBinding().negativeButton.setEnabled(false);
            // GlobalScope ties the coroutine to no lifecycle, so it keeps running after the dialog
            // closes; its arguments are the input text first and the six-character text second.
            CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new LoginSubmitCoroutine(obj2, obj, loginDialog, null), 3, null);
        }
    }
}
