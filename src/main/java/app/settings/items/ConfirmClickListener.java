/*
 * Click handler for a color card item that opens a ColorPickerDialog preselected on the item's
 * color and hands the choice to ColorSelectedAction. Selectable items must first pass
 * StringAppender.isAllowed, or the click is dropped.
 */
package app.settings.items;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.common.TextCodec;
import app.databinding.ItemCardBinding;
import app.dialog.ColorPickerDialog;
import app.dialog.DialogCallbacks;
import app.ui.cards.ItemList;
import app.text.StringAppender;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ColorCardAdapter adapter;
    /**
     * The color given at construction; the picker opens on this value, not on one reread at click
     * time.
     */
    public final int color;
    public final ItemCardBinding binding;
    public final ItemList.IndexItem item;

    public ConfirmClickListener(ItemList.IndexItem indexItem, int color, ColorCardAdapter colorCardAdapter, ItemCardBinding itemCardBinding) {
        this.item = indexItem;
        this.color = color;
        this.adapter = colorCardAdapter;
        this.binding = itemCardBinding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ItemList.IndexItem indexItem = this.item;
        int color = this.color;
        ColorCardAdapter colorCardAdapter = this.adapter;
        ItemCardBinding itemCardBinding = this.binding;
        if (indexItem.selectable) {
            Context viewContext = view.getContext();
            if (!StringAppender.isAllowed("", viewContext, viewContext)) {
                return;
            }
        }
        Context context = view.getContext();
        ColorPickerDialog colorPicker = new ColorPickerDialog(context);
        colorPicker.setDialogTitle(TextCodec.decode(""));
        colorPicker.setDialogMessage("");
        colorPicker.setSelectedId(color);
        colorPicker.setMessageGravity(Gravity.START);
        DialogCallbacks callbacks = new DialogCallbacks();
        // The selection handler gets the clicked view, the adapter, the item, the card binding and
        // the dialog itself. Callbacks are attached before show(), so the handler is in place when
        // the dialog first appears.
        callbacks.onItemSelected = new ColorSelectedAction(view, colorCardAdapter, indexItem, itemCardBinding, colorPicker);
        colorPicker.callbacks = callbacks;
        colorPicker.show();
    }
}
