package app.user.repository;

import android.view.View;

import app.crypto2.StringDecoder;

import g.o.c.h_2;

public final class ItemClickListener implements View.OnClickListener {
    public final VipItemView host;

    public ItemClickListener(VipItemView vipItemView) {
        this.host = vipItemView;
    }

    @Override
    public final void onClick(View view) {
        VipItemView vipItemView = this.host;
        int i = VipItemView.DEFAULT_INDEX;
        h_2.e(vipItemView, StringDecoder.decode(""));
        VipItemView.OnItemClickListener onItemClickListener = vipItemView.listener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(vipItemView.getVipItem());
        }
    }
}
