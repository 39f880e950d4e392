/*
 * Opens PrivacyActivity from the login dialog after first hiding the soft keyboard that belongs to
 * the form's input field.
 */
package app.vip.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.orange.widget.master.activity.PrivacyActivity;

import app.common.TextCodec;
import app.crypto2.StringDecoder;
import app.ui.binding.LoginFormBinding2;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyClickListener implements View.OnClickListener {
    public final LoginFormBinding2 binding;
    public final LoginDialog dialog;

    public PrivacyClickListener(LoginFormBinding2 loginFormBinding2, LoginDialog loginDialog) {
        this.binding = loginFormBinding2;
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        LoginFormBinding2 loginFormBinding2 = this.binding;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(loginFormBinding2, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(dialog, StringDecoder.decode(""));
        // The keyboard is hidden through this field's window token, which identifies the window it
        // sits in.
        View view2 = loginFormBinding2.input;
        Intrinsics.checkNotNullExpressionValue(view2, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(view2, TextCodec.decode(""));
        // The InputMethodManager is looked up through the application context; if the service is
        // null, a NullPointerException is thrown before PrivacyActivity is started.
        Object systemService = view2.getContext().getApplicationContext().getSystemService(TextCodec.decode(""));
        if (systemService == null) {
            throw new NullPointerException(TextCodec.decode(""));
        }
        ((InputMethodManager) systemService).hideSoftInputFromWindow(view2.getWindowToken(), 0);
        // The dialog's context starts the activity, and this listener does not dismiss the dialog.
        dialog.getContext().startActivity(new Intent(dialog.getContext(), PrivacyActivity.class));
    }
}
