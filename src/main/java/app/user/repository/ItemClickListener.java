/*
 * Forwards a click on a VipItemView to that view's optional item-click callback, passing the item
 * the view holds at that moment.
 */
package app.user.repository;

import android.view.View;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final VipItemView host;

    public ItemClickListener(VipItemView vipItemView) {
        this.host = vipItemView;
    }

    @Override
    public final void onClick(View view) {
        VipItemView vipItemView = this.host;
        int i = VipItemView.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(vipItemView, StringDecoder.decode(""));
        VipItemView.OnItemClickListener onItemClickListener = vipItemView.listener;
        // The callback field may be unset, and a click is then ignored instead of failing.
        if (onItemClickListener != null) {
            // getVipItem() is read at click time, so the callback gets the view's current item,
            // not the item it held when this listener was built.
            onItemClickListener.onItemClick(vipItemView.getVipItem());
        }
    }
}
