/*
 * Formats slider labels rounded half-up to the item's stepCount decimal places.
 */
package app.settings.items;

import app.ui.cards.ItemList;

import com.google.android.material.slider.LabelFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DecimalLabelFormatter implements LabelFormatter {
    public final ItemList.SliderItem item;

    public DecimalLabelFormatter(ItemList.SliderItem sliderItem) {
        this.item = sliderItem;
    }

    @Override
    public final String getFormattedValue(float value) {
        ItemList.SliderItem sliderItem = this.item;
        // Going through String.valueOf avoids the float's binary expansion; for example, 2.345f
        // with stepCount 2 becomes "2.345" and then "2.35".
        return new BigDecimal(String.valueOf(value)).setScale(sliderItem.stepCount, RoundingMode.HALF_UP).toString();
    }
}
