/*
 * Routes a click to the colour picker's setupButton; ResetClickListener installs it on the
 * positive button.
 */
package app.dialog;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import kotlin.jvm.internal.Intrinsics;

public final class RetryClickListener implements View.OnClickListener {

    public final @NotNull ColorPickerDialog panel;

    @Override
    public final void onClick(View view) {
        ColorPickerDialog panel = this.panel;
        Intrinsics.checkNotNullParameter(panel, TextCodec.decode(""));
        panel.setupButton();
    }

    public RetryClickListener(ColorPickerDialog panel) {
        this.panel = panel;
    }
}
