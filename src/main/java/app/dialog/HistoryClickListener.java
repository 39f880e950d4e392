/*
 * Confirms a colour choice. It closes the picker, reports the selected colour to onItemSelected,
 * and then records the colour in a history list stored in MmkvStore. The history is read as an int
 * list, updated, wrapped as index/value pairs and written back as Gson JSON. The history update
 * runs on every positive click, even when there are no callbacks.
 */
package app.dialog;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.LinkedList;

import app.common.TextCodec;
import app.common.utils.GsonHolder;
import app.storage.MmkvStore;
import app.databinding.ButtonPanelBinding;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HistoryClickListener implements View.OnClickListener {

    public final @NotNull ColorPickerDialog panel;
    public final @NotNull ButtonPanelBinding binding;

    @Override
    public final void onClick(View view) {
        ColorPickerDialog panel = this.panel;
        ButtonPanelBinding binding = this.binding;
        Intrinsics.checkNotNullParameter(panel, TextCodec.decode(""));
        Intrinsics.checkNotNullParameter(binding, TextCodec.decode(""));
        // Any click closes the picker, but only a positive click reports the colour or updates the
        // history.
        panel.dismiss();
        if (Intrinsics.areEqual(view, binding.positiveButton)) {
            DialogCallbacks callbacks = panel.callbacks;
            if (callbacks != null) {
                int selectedColor = panel.getSelectedColor();
                Function1<? super Integer, Unit> onItemSelected = callbacks.onItemSelected;
                if (onItemSelected != null) {
                    onItemSelected.invoke(selectedColor);
                }
            }
            MmkvStore store = MmkvStore.INSTANCE;
            // The stored history is loaded fresh on each confirm, so no list is held between
            // clicks.
            LinkedList list = MmkvStore.getIntList(store, TextCodec.decode(""), null, 2);
            // A colour is added only if it is neither already in the history nor one of the preset
            // colours. Re-picking a colour therefore neither duplicates it nor moves it.
            if (!list.contains(panel.getSelectedColor()) && !panel.getPresetColorIds().contains(panel.getSelectedColor())) {
                list.add(panel.getSelectedColor());
            }
            // At most one entry is added per click, so one removal trims the list back to 10. For
            // example, 10 stored colours plus a new one give 11, and the oldest, at index 0, is
            // dropped.
            if (list.size() > 10) {
                list.remove(0);
            }
            String key = TextCodec.decode("");
            Intrinsics.checkNotNullParameter(key, TextCodec.decode(""));
            Intrinsics.checkNotNullParameter(list, TextCodec.decode(""));
            // Each colour is wrapped with its position, counted from 0 in list order, so the saved
            // JSON keeps the order of the entries.
            LinkedList indexed = new LinkedList();
            Iterator iterator = list.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                // The index can go negative only through int overflow, and that raises an error
                // instead of writing a bad index.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                int intValue = ((Number) item).intValue();
                indexed.add(new MmkvStore.IndexedValue(index, Integer.valueOf(intValue)));
                index = nextIndex;
            }
            String json = GsonHolder.INSTANCE.getGson().toJson(indexed);
            Intrinsics.checkNotNullExpressionValue(json, TextCodec.decode(""));
            store.putString(key, json);
        }
    }

    public HistoryClickListener(ColorPickerDialog panel, ButtonPanelBinding binding) {
        this.panel = panel;
        this.binding = binding;
    }
}
