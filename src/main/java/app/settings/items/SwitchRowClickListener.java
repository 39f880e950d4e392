package app.settings.items;

import android.content.Context;
import android.view.View;

import app.databinding.SwitchRowBinding;
import app.text.StringAppender;
import app.ui.cards.ItemList;

/** A tap on a switch row flips its switch; the switch's own listener saves the state. */
public final class SwitchRowClickListener implements View.OnClickListener {
    public final ItemList.SwitchItem item;
    public final SwitchItemBinder binder;
    public final SwitchRowBinding binding;

    public SwitchRowClickListener(ItemList.SwitchItem switchItem, SwitchItemBinder switchItemBinder, SwitchRowBinding switchRowBinding) {
        this.item = switchItem;
        this.binder = switchItemBinder;
        this.binding = switchRowBinding;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        if (item.selectable && !StringAppender.isAllowed("", context, context)) {
            return;
        }
        binding.switchView.toggle();
    }
}
