package app.settings.items;

import android.content.Context;
import android.view.View;

import app.common.ToastUtils;

public final class SupportClickListener implements View.OnClickListener {
    public static final SupportClickListener INSTANCE = new SupportClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = view.getContext();
        ToastUtils.INSTANCE.showToast(context);
    }
}
