/*
 * Handles a tap on a choice list row: it stores the tapped position as the selection, runs the
 * positive callback and then closes the dialog.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final @NotNull ChoiceDialog dialog;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ChoiceDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, TextCodec.decode(""));
        // The selection is stored before the callback, so the callback can read the new index from
        // the dialog.
        dialog.setSelectedIndex(position);
        DialogCallbacks callbacks = dialog.callbacks;
        if (callbacks != null) {
            Function0<Unit> onPositiveClick = callbacks.onPositiveClick;
            if (onPositiveClick != null) {
                onPositiveClick.invoke();
            }
        }
        // Unlike the button-panel listeners, this one dismisses after the callback has run rather
        // than before.
        dialog.dismiss();
    }

    public ItemClickListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }
}
