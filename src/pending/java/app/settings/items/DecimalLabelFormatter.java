package app.settings.items;

import app.ui.cards.ItemList;

import e.l.a.b.x.d_2;

import java.math.BigDecimal;

public final class DecimalLabelFormatter implements d_2 {
    public final ItemList.SliderItem item;

    public DecimalLabelFormatter(ItemList.SliderItem sliderItem) {
        this.item = sliderItem;
    }

    @Override
    public final String a(float f) {
        ItemList.SliderItem sliderItem = this.item;
        BigDecimal decimal = new BigDecimal(String.valueOf(f)).setScale(sliderItem.stepCount, 4);
        return decimal.toString();
    }
}
