package app.quick.grid;

import android.view.View;

import app.quick.launch.QuickLaunchListener;

import com.orange.widget.master.module.quick.bean.QuickLaunchBean;

public final class QuickItemSelectClickListener implements View.OnClickListener {
    public final QuickLaunchItemAdapter holder;
    public final QuickLaunchBean bean;

    @Override
    public final void onClick(View view) {
        QuickLaunchItemAdapter holder = this.holder;
        QuickLaunchBean bean = this.bean;
        QuickLaunchListener listener = holder
                .listenerRef
                .get();
        if (listener != null) {
            listener.onItemClick(bean);
        }

    }

    public QuickItemSelectClickListener(QuickLaunchItemAdapter holder, QuickLaunchBean bean) {
        this.holder = holder;
        this.bean = bean;
    }
}
