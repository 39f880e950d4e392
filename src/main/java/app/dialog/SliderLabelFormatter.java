/*
 * Formats slider labels as whole numbers using the same roundToInt that ColorSliderListener
 * applies to the channel values, so a label matches the value that gets packed.
 */
package app.dialog;

import app.download3.CoroutineUtils;
import com.google.android.material.slider.LabelFormatter;

public final class SliderLabelFormatter implements LabelFormatter {

    /**
     * A single shared instance is enough because the formatter holds no state.
     */
    public static final SliderLabelFormatter INSTANCE = new SliderLabelFormatter();

    @Override
    public final String getFormattedValue(float value) {
        return String.valueOf(CoroutineUtils.roundToInt(value));
    }
}
