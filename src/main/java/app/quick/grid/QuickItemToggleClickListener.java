package app.quick.grid;

import android.view.View;

import app.quick.launch.QuickLaunchListener;

import com.orange.widget.master.module.quick.bean.QuickLaunchBean;

public final class QuickItemToggleClickListener implements View.OnClickListener {
    public final QuickLaunchItemAdapter holder;
    public final QuickLaunchBean bean;

    @Override
    public final void onClick(View view) {
        QuickLaunchItemAdapter holder = this.holder;
        QuickLaunchBean bean = this.bean;
        if (!holder.editable) {
            QuickLaunchListener listener = holder
                    .listenerRef
                    .get();
            if (listener != null) {
                listener.onItemDelete(bean);
            }
        } else {
            QuickLaunchListener listener = holder
                    .listenerRef
                    .get();
            if (listener != null) {
                listener.onItemClick(bean);
            }
        }

    }

    public QuickItemToggleClickListener(QuickLaunchItemAdapter holder, QuickLaunchBean bean) {
        this.holder = holder;
        this.bean = bean;
    }
}
