/*
 * Rebuilds a packed ARGB colour from four sliders on each user drag and pushes it to the colour
 * picker through applyColor.
 */
package app.dialog;

import com.google.android.material.slider.Slider;

import org.jetbrains.annotations.NotNull;

import app.common.TextCodec;
import app.databinding.SliderFormBinding;
import app.download3.CoroutineUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ColorSliderListener implements Slider.OnChangeListener {

    public final @NotNull ColorPickerDialog panel;

    @Override
    public final void onValueChange(@NotNull Slider slider, float value, boolean fromUser) {
        ColorPickerDialog panel = this.panel;
        Intrinsics.checkNotNullParameter(panel, TextCodec.decode(""));
        Intrinsics.checkNotNullParameter(slider, TextCodec.decode(""));
        // Changes that do not come from the user are ignored, so setting slider values in code
        // does not feed back into applyColor.
        if (fromUser) {
            SliderFormBinding binding = panel.getSliderBinding();
            // sliderOne gives alpha, sliderFour red, sliderThree green and sliderTwo blue, at bit
            // offsets 24, 16, 8 and 0. For example, 255, 16, 32 and 64 pack to 0xFF102040. The
            // parts are OR-ed without masking, so a rounded value above 255 would spill into the
            // next channel's bits.
            int alpha = CoroutineUtils.roundToInt(binding.sliderOne.getValue()) << 24;
            int red = CoroutineUtils.roundToInt(binding.sliderFour.getValue()) << 16;
            int green = CoroutineUtils.roundToInt(binding.sliderThree.getValue()) << 8;
            ColorPickerDialog.Companion.applyColor(panel, CoroutineUtils.roundToInt(binding.sliderTwo.getValue()) << 0 | (alpha | red | green), false, false);
        }
    }

    public ColorSliderListener(ColorPickerDialog panel) {
        this.panel = panel;
    }
}
