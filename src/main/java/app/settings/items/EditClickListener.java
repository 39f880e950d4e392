/*
 * Click handler for a text card item that opens an EditTextDialog to edit the item's value and
 * passes the result to TextSubmitHandler. Selectable items must first pass
 * StringAppender.isAllowed, or the click is dropped.
 */
package app.settings.items;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.common.TextCodec;
import app.databinding.ItemSummaryBinding;
import app.dialog.DialogCallbacks;
import app.dialog.EditTextDialog;
import app.ui.cards.ItemList;
import app.text.StringAppender;

public final class EditClickListener implements View.OnClickListener {
    public final ExpandableCardAdapter adapter;
    public final ItemList.HintItem item;
    public final ItemSummaryBinding binding;
    /**
     * A second summary binding, kept apart from binding; only this one is given to
     * TextSubmitHandler.
     */
    public final ItemSummaryBinding innerBinding;

    public EditClickListener(ItemList.HintItem hintItem, ItemSummaryBinding itemSummaryBinding, ItemSummaryBinding innerBinding, ExpandableCardAdapter expandableCardAdapter) {
        this.item = hintItem;
        this.binding = itemSummaryBinding;
        this.innerBinding = innerBinding;
        this.adapter = expandableCardAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ItemList.HintItem hintItem = this.item;
        ItemSummaryBinding itemSummaryBinding = this.binding;
        ItemSummaryBinding innerBinding = this.innerBinding;
        ExpandableCardAdapter expandableCardAdapter = this.adapter;
        if (hintItem.selectable) {
            Context viewContext = view.getContext();
            if (!StringAppender.isAllowed("", viewContext, viewContext)) {
                return;
            }
        }
        Context context = view.getContext();
        EditTextDialog editTextDialog = new EditTextDialog(context);
        // The title is a decoded prefix followed by the item's subtitle, and the item's tooltip
        // becomes the message.
        editTextDialog.setDialogTitle(TextCodec.decode("") + hintItem.subtitle);
        editTextDialog.setDialogMessage(hintItem.tooltip);
        // Prefills the dialog with the text currently shown in the card's title view.
        editTextDialog.setText(itemSummaryBinding.titleText.getText().toString());
        editTextDialog.setMessageGravity(Gravity.START);
        DialogCallbacks callbacks = new DialogCallbacks();
        callbacks.onTextChanged = new TextSubmitHandler(hintItem, innerBinding, view, expandableCardAdapter);
        editTextDialog.callbacks = callbacks;
        // The edit field is set to the item's hint after the callbacks are attached and just
        // before show().
        editTextDialog.getEditText().setText(hintItem.hint);
        editTextDialog.show();
    }
}
