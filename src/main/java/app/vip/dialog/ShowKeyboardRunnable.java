/*
 * Gives focus to the login dialog's input field and opens the soft keyboard for it;
 * DialogShowListener posts this runnable 100 ms after the dialog is shown.
 */
package app.vip.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.common.TextCodec;
import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class ShowKeyboardRunnable implements Runnable {
    public final LoginDialog dialog;

    public ShowKeyboardRunnable(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void run() {
        LoginDialog loginDialog = this.dialog;
        Intrinsics.checkNotNullParameter(loginDialog, StringDecoder.decode(""));
        View view = loginDialog.binding6.input;
        Intrinsics.checkNotNullExpressionValue(view, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(view, TextCodec.decode(""));
        // Both focusable flags are set before requestFocus, because requestFocus has no effect on
        // a view that cannot take focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // A null input method service throws before the keyboard is requested; the flag 2 passed
        // to showSoftInput is InputMethodManager.SHOW_FORCED.
        Object systemService = view.getContext().getApplicationContext().getSystemService(TextCodec.decode(""));
        if (systemService == null) {
            throw new NullPointerException(TextCodec.decode(""));
        }
        ((InputMethodManager) systemService).showSoftInput(view, 2);
    }
}
