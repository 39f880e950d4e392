/*
 * Binds one row of the choice dialog's list. It sets the row label to the adapter's item at the
 * given position and checks the label only when that position is the dialog's selected index. The
 * holder, adapter, position and dialog are all captured when the runnable is built, and the
 * binding happens when it runs.
 */
package app.dialog;

import android.widget.CheckedTextView;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import kotlin.jvm.internal.Intrinsics;

public final class ItemBindRunnable implements Runnable {

    public final @NotNull ChoiceDialog.ChoiceAdapter.ChoiceViewHolder holder;
    public final @NotNull ChoiceDialog.ChoiceAdapter adapter;
    public final int position;
    public final @NotNull ChoiceDialog dialog;

    @Override
    public final void run() {
        ChoiceDialog.ChoiceAdapter.ChoiceViewHolder holder = this.holder;
        ChoiceDialog.ChoiceAdapter adapter = this.adapter;
        int position = this.position;
        ChoiceDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(holder, TextCodec.decode(""));
        Intrinsics.checkNotNullParameter(adapter, TextCodec.decode(""));
        Intrinsics.checkNotNullParameter(dialog, TextCodec.decode(""));
        CheckedTextView label = holder.label;
        // The holder may have no label view, and then binding is skipped. The get call still needs
        // a position within the adapter's items.
        if (label != null) {
            label.setText(adapter.getItems().get(position));
        }
        CheckedTextView checked = holder.label;
        if (checked != null) {
            // setChecked always receives an explicit true or false. A reused holder is therefore
            // unchecked unless its row is selected; with selected index 2, only position 2 shows
            // checked.
            checked.setChecked(position == dialog.getSelectedIndex());
        }
    }

    public ItemBindRunnable(ChoiceDialog.ChoiceAdapter.ChoiceViewHolder holder, ChoiceDialog.ChoiceAdapter adapter, int position, ChoiceDialog dialog) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
        this.dialog = dialog;
    }
}
