package app.settings.items;

import app.common.core.ui.binder.Binder;
import app.ui.cards.ItemList;

public final class SliderBinder implements Binder {
    public final SliderItemBinder binder;
    public final ItemList.SliderItem item;

    public SliderBinder(ItemList.SliderItem sliderItem, SliderItemBinder sliderItemBinder) {
        this.item = sliderItem;
        this.binder = sliderItemBinder;
    }
}
