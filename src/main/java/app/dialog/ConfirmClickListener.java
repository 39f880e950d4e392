/*
 * Closes a text-entry dialog on click and, only when the positive button was the one clicked,
 * passes the edit field's current text to the onTextChanged callback.
 */
package app.dialog;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmClickListener implements View.OnClickListener {

    public final @NotNull EditTextDialog dialog;

    @Override
    public final void onClick(View view) {
        EditTextDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, TextCodec.decode(""));
        // Every click dismisses the dialog, and the text is read after dismissal. Clicks on any
        // other view only close it.
        dialog.dismiss();
        if (Intrinsics.areEqual(view, dialog.getBinding().positiveButton)) {
            DialogCallbacks callbacks = dialog.callbacks;
            if (callbacks != null) {
                // The field's contents are converted with String.valueOf, which yields the text
                // "null" if getText returns null.
                String text = String.valueOf(dialog.getEditText().getText());
                Intrinsics.checkNotNullParameter(text, TextCodec.decode(""));
                Function1<? super String, Unit> onTextChanged = callbacks.onTextChanged;
                if (onTextChanged != null) {
                    onTextChanged.invoke(text);
                }
            }
        }
    }

    public ConfirmClickListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }
}
