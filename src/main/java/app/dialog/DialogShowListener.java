/*
 * When the text dialog appears, schedules ShowKeyboardRunnable to focus the edit field and raise
 * the soft keyboard.
 */
package app.dialog;

import android.content.DialogInterface;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import kotlin.jvm.internal.Intrinsics;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final @NotNull EditTextDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        EditTextDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, TextCodec.decode(""));
        // Posting on the root view with a 100 ms delay runs the keyboard request later on the UI
        // thread, after onShow has returned.
        dialog.getBinding().rootView.postDelayed(new ShowKeyboardRunnable(dialog), 100L);
    }

    public DialogShowListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }
}
