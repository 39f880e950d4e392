package app.settings.items;

import app.ui.cards.ItemList;

import com.google.android.material.slider.LabelFormatter;

import java.math.BigDecimal;

public final class DecimalLabelFormatter implements LabelFormatter {
    public final ItemList.SliderItem item;

    public DecimalLabelFormatter(ItemList.SliderItem sliderItem) {
        this.item = sliderItem;
    }

    @Override
    public final String getFormattedValue(float f) {
        ItemList.SliderItem sliderItem = this.item;
        BigDecimal decimal = new BigDecimal(String.valueOf(f)).setScale(sliderItem.stepCount, 4);
        return decimal.toString();
    }
}
