/*
 * Click handler for a toggle item in a thumbnail card list that forwards the click to the
 * adapter's AdCallback as an open request for the item's id. Selectable items must first pass
 * StringAppender.isAllowed, or the click is dropped. Nothing happens if the context is not an
 * Activity.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ui.cards.AdCallback;
import app.ui.cards.ItemList;
import app.text.StringAppender;

public final class ActivityClickListener implements View.OnClickListener {
    public final ThumbCardAdapter adapter;
    public final ItemList.ToggleItem item;

    public ActivityClickListener(ItemList.ToggleItem toggleItem, ThumbCardAdapter thumbCardAdapter) {
        this.item = toggleItem;
        this.adapter = thumbCardAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ItemList.Item tag = this.item;
        ThumbCardAdapter adapter = this.adapter;
        if (tag.selectable) {
            Context viewContext = view.getContext();
            if (!StringAppender.isAllowed("", viewContext, viewContext)) {
                return;
            }
        }
        if (view.getContext() instanceof Activity) {
            AdCallback adCallback = adapter.listener;
            // adapter.listener is read on each click, so a callback set after binding still
            // applies; a null listener ignores the click.
            if (adCallback != null) {
                Context context = view.getContext();
                adCallback.onOpen((Activity) context, tag.itemId);
            }
        }
    }
}
