/*
 * Handles a click from a dialog's button panel. It always closes the dialog first, then compares
 * the clicked view with the binding's positive and negative buttons and runs the matching
 * no-argument callback from the dialog's callbacks object. The dialog and binding are fixed at
 * construction.
 */
package app.dialog;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import app.databinding.ButtonPanelBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {

    public final @NotNull BaseDialog dialog;
    public final @NotNull ButtonPanelBinding binding;

    @Override
    public final void onClick(View view) {
        BaseDialog dialog = this.dialog;
        ButtonPanelBinding binding = this.binding;
        Intrinsics.checkNotNullParameter(dialog, TextCodec.decode(""));
        Intrinsics.checkNotNullParameter(binding, TextCodec.decode(""));
        // Dismissal happens before the button check. So any view routed here closes the dialog,
        // even one that matches neither button, and a callback always runs after the dialog is
        // dismissed.
        dialog.dismiss();
        if (Intrinsics.areEqual(view, binding.positiveButton)) {
            DialogCallbacks callbacks = dialog.callbacks;
            // A null callbacks object or a null callback turns the click into a plain dismissal.
            if (callbacks != null) {
                Function0<Unit> onPositiveClick = callbacks.onPositiveClick;
                if (onPositiveClick != null) {
                    onPositiveClick.invoke();
                }
            }
        } else if (Intrinsics.areEqual(view, binding.negativeButton)) {
            DialogCallbacks callbacks = dialog.callbacks;
            if (callbacks != null) {
                Function0<Unit> onNegativeClick = callbacks.onNegativeClick;
                if (onNegativeClick != null) {
                    onNegativeClick.invoke();
                }
            }
        }
    }

    public ActionClickListener(BaseDialog dialog, ButtonPanelBinding binding) {
        this.dialog = dialog;
        this.binding = binding;
    }
}
