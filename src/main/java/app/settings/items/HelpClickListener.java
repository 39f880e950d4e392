/*
 * Stateless click handler that shows a toast through ToastUtils using the clicked view's context;
 * the single INSTANCE can serve any number of views.
 */
package app.settings.items;

import android.content.Context;
import android.view.View;

import app.common.ToastUtils;

public final class HelpClickListener implements View.OnClickListener {
    public static final HelpClickListener INSTANCE = new HelpClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = view.getContext();
        ToastUtils.INSTANCE.showToast(context);
    }
}
