package app.settings.items;

import android.content.Context;
import android.widget.CompoundButton;

import app.databinding.CheckBoxGroupBinding;
import app.storage.MmkvStore;
import app.ui.cards.ItemList;
import app.text.StringAppender;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ItemList.CheckGroupItem item;
    public final CheckBoxGroupBinding binding;

    public CheckChangeListener(ItemList.CheckGroupItem checkGroupItem, CheckBoxGroupBinding checkBoxGroupBinding) {
        this.item = checkGroupItem;
        this.binding = checkBoxGroupBinding;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ItemList.Item item = this.item;
        CheckBoxGroupBinding checkBoxGroupBinding = this.binding;
        if (item.selectable) {
            Context context = compoundButton.getContext();
            if (!StringAppender.isAllowed("", context, context)) {
                return;
            }
        }
        boolean isChecked = checkBoxGroupBinding.checkOne.isChecked();
        boolean isChecked2 = checkBoxGroupBinding.checkTwo.isChecked();
        boolean isChecked3 = checkBoxGroupBinding.checkThree.isChecked();
        boolean isChecked4 = checkBoxGroupBinding.checkFour.isChecked();
        String str = item.title;
        if (str.length() > 0) {
            // Combine the checked boxes into a bit mask
            int i = 0;
            if (isChecked) {
                i = 8;
            }
            if (isChecked2) {
                i |= 0x1;
            }
            if (isChecked3) {
                i |= 0x4;
            }
            if (isChecked4) {
                i |= 0x2;
            }
            MmkvStore.INSTANCE.putInt(str, i);
        }
    }
}
