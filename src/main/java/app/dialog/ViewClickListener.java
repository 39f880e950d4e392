/*
 * Selects a colour swatch when one is clicked by handing the clicked view to the picker's
 * selectSwatch.
 */
package app.dialog;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import app.ui.adapter.FillStrokeLayout;
import kotlin.jvm.internal.Intrinsics;

public final class ViewClickListener implements View.OnClickListener {

    public final @NotNull ColorPickerDialog panel;

    @Override
    public final void onClick(View view) {
        ColorPickerDialog panel = this.panel;
        Intrinsics.checkNotNullParameter(panel, TextCodec.decode(""));
        // A null view stops here with a NullPointerException.
        if (view == null) {
            throw new NullPointerException(TextCodec.decode(""));
        }
        // The view must be a FillStrokeLayout; attaching this listener to any other view type
        // makes the cast throw.
        ColorPickerDialog.Companion.selectSwatch(panel, (FillStrokeLayout) view, false);
    }

    public ViewClickListener(ColorPickerDialog panel) {
        this.panel = panel;
    }
}
