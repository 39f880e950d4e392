/*
 * Gives the text dialog's edit field focus and opens the soft keyboard for it; DialogShowListener
 * posts it once the dialog is shown.
 */
package app.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import kotlin.jvm.internal.Intrinsics;

public final class ShowKeyboardRunnable implements Runnable {

    public final @NotNull EditTextDialog dialog;

    @Override
    public final void run() {
        EditTextDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, TextCodec.decode(""));
        View inputField = dialog.getEditText();
        Intrinsics.checkNotNullExpressionValue(inputField, TextCodec.decode(""));
        Intrinsics.checkNotNullParameter(inputField, TextCodec.decode(""));
        // A view that is not focusable refuses requestFocus, so both focus flags are set first.
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        // The input service is looked up through the application context. A null result raises a
        // NullPointerException instead of reaching the cast.
        Object systemService = inputField.getContext().getApplicationContext().getSystemService(TextCodec.decode(""));
        if (systemService == null) {
            throw new NullPointerException(TextCodec.decode(""));
        }
        ((InputMethodManager) systemService).showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
    }

    public ShowKeyboardRunnable(EditTextDialog dialog) {
        this.dialog = dialog;
    }
}
