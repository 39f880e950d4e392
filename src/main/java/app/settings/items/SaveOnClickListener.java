/*
 * Click handler for a choice card item that opens a ChoiceDialog listing the item's tags with the
 * current value preselected, and hands confirmation to ApplyValueAction. Selectable items must
 * first pass StringAppender.isAllowed. The current value is the string stored in MmkvStore under
 * the item's title, falling back to the item's label.
 */
package app.settings.items;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import app.databinding.ItemInfoBinding;
import app.storage.MmkvStore;
import app.dialog.ChoiceDialog;
import app.dialog.DialogCallbacks;
import app.ui.cards.ItemList;
import app.text.StringAppender;

public final class SaveOnClickListener implements View.OnClickListener {
    public final ItemList.TagItem item;
    public final ItemInfoBinding binding;
    public final ItemInfoBinding innerBinding;
    public final ValueItemBinder binder;

    public SaveOnClickListener(ItemList.TagItem tagItem, ItemInfoBinding itemInfoBinding, ItemInfoBinding innerBinding, ValueItemBinder valueItemBinder) {
        this.item = tagItem;
        this.binding = itemInfoBinding;
        this.innerBinding = innerBinding;
        this.binder = valueItemBinder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ItemList.TagItem tagItem = this.item;
        ItemInfoBinding itemInfoBinding = this.binding;
        ItemInfoBinding innerBinding = this.innerBinding;
        ValueItemBinder valueItemBinder = this.binder;
        if (tagItem.selectable) {
            Context viewContext = view.getContext();
            if (!StringAppender.isAllowed("", viewContext, viewContext)) {
                return;
            }
        }
        // With an empty title there is no storage key, so the label alone is the current value.
        String savedValue = tagItem.label;
        if (tagItem.title.length() > 0) {
            savedValue = MmkvStore.INSTANCE.getString(tagItem.title, tagItem.label);
        }
        // A value not in tags selects the first entry. With tags [A, B, C], a stored "B" gives
        // index 1 and a stored "Z" gives 0; an empty tags list also yields 0.
        int positionIndex = tagItem.tags.contains(savedValue) ? tagItem.tags.indexOf(savedValue) : 0;
        // The dialog uses the context of the card's root layout rather than that of the clicked
        // view.
        Context context = itemInfoBinding.rootLayout.getContext();
        ChoiceDialog choiceDialog = new ChoiceDialog(context);
        choiceDialog.setDialogTitle(tagItem.subtitle);
        choiceDialog.setDialogMessage("");
        choiceDialog.setMessageGravity(Gravity.START);
        choiceDialog.setPositiveVisibility(View.GONE);
        choiceDialog.setChoiceMode(ListView.CHOICE_MODE_NONE);
        choiceDialog.setItems(tagItem.tags);
        choiceDialog.setSelectedIndex(positionIndex);
        DialogCallbacks callbacks = new DialogCallbacks();
        // ApplyValueAction receives the item, the dialog and both bindings, and is registered as
        // the positive-click callback before show().
        callbacks.onPositiveClick = new ApplyValueAction(tagItem, choiceDialog, innerBinding, itemInfoBinding, valueItemBinder);
        choiceDialog.callbacks = callbacks;
        choiceDialog.show();
    }
}
