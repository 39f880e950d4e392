/*
 * Saves the state of a four-box check group as one integer in MmkvStore under the item's title
 * whenever a box changes. Selectable items must first pass StringAppender.isAllowed. The whole
 * group is reread on each change, so the stored value reflects all four boxes, not only the one
 * just toggled.
 */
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
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ItemList.Item item = this.item;
        CheckBoxGroupBinding checkBoxGroupBinding = this.binding;
        if (item.selectable) {
            Context context = compoundButton.getContext();
            if (!StringAppender.isAllowed("", context, context)) {
                return;
            }
        }
        boolean firstChecked = checkBoxGroupBinding.checkOne.isChecked();
        boolean secondChecked = checkBoxGroupBinding.checkTwo.isChecked();
        boolean thirdChecked = checkBoxGroupBinding.checkThree.isChecked();
        boolean fourthChecked = checkBoxGroupBinding.checkFour.isChecked();
        String key = item.title;
        // An empty title means there is no storage key, so nothing is written.
        if (key.length() > 0) {
            // Combine the checked boxes into a bit mask
            int mask = 0;
            // Bit values do not follow box order: first is 8, second 1, third 4, fourth 2. For
            // example, first and third checked gives 8 | 4 = 12, and none checked stores 0. Plain
            // assignment works here because mask is still 0.
            if (firstChecked) {
                mask = 8;
            }
            if (secondChecked) {
                mask |= 0x1;
            }
            if (thirdChecked) {
                mask |= 0x4;
            }
            if (fourthChecked) {
                mask |= 0x2;
            }
            MmkvStore.INSTANCE.putInt(key, mask);
        }
    }
}
