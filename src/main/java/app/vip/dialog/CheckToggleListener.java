/*
 * Inverts the login form's checkbox on each click, which lets a view other than the checkbox
 * toggle it.
 */
package app.vip.dialog;

import android.view.View;
import android.widget.CheckBox;

import app.crypto2.StringDecoder;
import app.ui.binding.LoginFormBinding2;

import kotlin.jvm.internal.Intrinsics;

public final class CheckToggleListener implements View.OnClickListener {
    public final LoginFormBinding2 binding;

    public CheckToggleListener(LoginFormBinding2 loginFormBinding2) {
        this.binding = loginFormBinding2;
    }

    @Override
    public final void onClick(View view) {
        LoginFormBinding2 loginFormBinding2 = this.binding;
        Intrinsics.checkNotNullParameter(loginFormBinding2, StringDecoder.decode(""));
        CheckBox checkBox = loginFormBinding2.checkbox;
        // setChecked fires the checkbox's own change listeners when the state changes, the same as
        // a direct tap would.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
