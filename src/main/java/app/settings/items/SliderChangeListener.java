/*
 * Saves slider changes in MmkvStore under the item's title and reports them to the binder's
 * AdCallback as progress for the item's id.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;

import app.storage.MmkvStore;
import app.ui.cards.AdCallback;
import app.ui.cards.ItemList;

import com.google.android.material.slider.Slider;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final ItemList.SliderItem item;
    public final SliderItemBinder binder;

    public SliderChangeListener(ItemList.SliderItem sliderItem, SliderItemBinder sliderItemBinder) {
        this.item = sliderItem;
        this.binder = sliderItemBinder;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        ItemList.Item sliderItem = this.item;
        SliderItemBinder sliderItemBinder = this.binder;
        // Only changes made by the user are saved and reported
        if (fromUser) {
            // An empty title skips storage, but the change is still reported.
            if (sliderItem.title.length() > 0) {
                MmkvStore.INSTANCE.putFloat(sliderItem.title, value);
            }
            // A non-Activity context or a missing listener ends the call without reporting, but
            // the value has already been saved by then.
            if (slider.getContext() instanceof Activity) {
                AdCallback adCallback = sliderItemBinder.listener;
                if (adCallback == null) {
                    return;
                }
                Context context = slider.getContext();
                adCallback.onProgress((Activity) context, sliderItem.itemId, value);
            }
        }
    }
}
