/*
 * Switches the colour picker into slider mode. It relabels the positive button, gives that button
 * a RetryClickListener and reveals the slider container.
 */
package app.dialog;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import kotlin.jvm.internal.Intrinsics;

public final class ResetClickListener implements View.OnClickListener {

    public final @NotNull ColorPickerDialog panel;

    @Override
    public final void onClick(View view) {
        ColorPickerDialog panel = this.panel;
        Intrinsics.checkNotNullParameter(panel, TextCodec.decode(""));
        panel.getBinding().positiveButton.setText(TextCodec.decode(""));
        // This replaces the positive button's earlier click handler, so from now on a positive
        // click calls setupButton.
        panel.getBinding().positiveButton.setOnClickListener(new RetryClickListener(panel));
        panel.getSliderBinding().sliderContainer.setVisibility(View.VISIBLE);
    }

    public ResetClickListener(ColorPickerDialog panel) {
        this.panel = panel;
    }
}
