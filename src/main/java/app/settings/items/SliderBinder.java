/*
 * Handles value changes from a stepper: it saves the integer value as a float in MmkvStore under
 * the item's title and reports it to the binder's AdCallback as progress for the item's id.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;

import app.storage.MmkvStore;
import app.ui.cards.AdCallback;
import app.ui.cards.ItemList;

import com.lanlelin.common.widget.stepper.StepperView;

public final class SliderBinder implements StepperView.OnValueChangeListener {
    public final SliderItemBinder binder;
    public final ItemList.SliderItem item;

    public SliderBinder(ItemList.SliderItem sliderItem, SliderItemBinder sliderItemBinder) {
        this.item = sliderItem;
        this.binder = sliderItemBinder;
    }

    // Saved and reported like a slider change (SliderChangeListener)
    @Override
    public final void onValueChange(StepperView stepper, int value) {
        // Unlike SliderChangeListener there is no fromUser flag, so every change is saved; an
        // empty title skips saving but the change is still reported.
        if (item.title.length() > 0) {
            MmkvStore.INSTANCE.putFloat(item.title, value);
        }
        Context context = stepper.getContext();
        AdCallback adCallback = binder.listener;
        // Reporting needs both an Activity context and a non-null listener.
        if (context instanceof Activity && adCallback != null) {
            adCallback.onProgress((Activity) context, item.itemId, value);
        }
    }
}
