package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import app.storage.MmkvStore;
import app.text.StringAppender;
import app.ui.cards.AdCallback;
import app.ui.cards.ItemList;

/** Saves a switch row's state under its key and reports it, like the other rows' listeners. */
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ItemList.SwitchItem item;
    public final SwitchItemBinder binder;

    public SwitchCheckedListener(ItemList.SwitchItem switchItem, SwitchItemBinder switchItemBinder) {
        this.item = switchItem;
        this.binder = switchItemBinder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Context context = compoundButton.getContext();
        if (item.selectable && !StringAppender.isAllowed("", context, context)) {
            return;
        }
        item.setOn(isChecked);
        if (item.title.length() > 0) {
            MmkvStore.INSTANCE.putBoolean(item.title, isChecked);
        }
        AdCallback adCallback = binder.listener;
        if (context instanceof Activity && adCallback != null) {
            adCallback.onToggle((Activity) context, item.itemId, isChecked);
        }
    }
}
