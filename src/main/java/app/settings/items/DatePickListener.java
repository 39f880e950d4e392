/*
 * Receives the date chosen in the time picker opened by DialogClickListener, formats it with the
 * pattern from TextCodec.decode, shows the text in the card's title view and saves the same text
 * in MmkvStore under the item's title.
 */
package app.settings.items;

import android.view.View;

import app.common.TextCodec;
import app.databinding.ItemDetailBinding;
import app.storage.MmkvStore;
import app.ui.cards.ItemList;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DatePickListener implements OnTimeSelectListener {
    public final ItemDetailBinding binding;
    public final ItemList.CheckItem item;

    public DatePickListener(ItemDetailBinding itemDetailBinding, ItemList.CheckItem checkItem) {
        this.binding = itemDetailBinding;
        this.item = checkItem;
    }

    @Override
    public final void onTimeSelect(Date date, View view) {
        ItemDetailBinding itemDetailBinding = this.binding;
        ItemList.CheckItem checkItem = this.item;
        String dateText = new SimpleDateFormat(TextCodec.decode("")).format(date);
        itemDetailBinding.titleText.setText(dateText);
        // With an empty title the date is only shown, not saved.
        if (checkItem.title.length() > 0) {
            MmkvStore.INSTANCE.putString(checkItem.title, dateText);
        }
    }
}
