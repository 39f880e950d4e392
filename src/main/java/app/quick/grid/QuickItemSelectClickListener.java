/*
 * Click handler bound to one QuickLaunchBean that passes the click as onItemClick to the listener
 * held by the adapter's listenerRef.
 */
package app.quick.grid;

import android.view.View;

import app.quick.launch.QuickLaunchListener;

import com.orange.widget.master.module.quick.bean.QuickLaunchBean;

public final class QuickItemSelectClickListener implements View.OnClickListener {
    public final QuickLaunchItemAdapter adapter;
    public final QuickLaunchBean bean;

    @Override
    public final void onClick(View view) {
        QuickLaunchItemAdapter adapter = this.adapter;
        QuickLaunchBean bean = this.bean;
        QuickLaunchListener listener = adapter
                .listenerRef
                .get();
        // get returns null once the referenced listener is gone, and then the click is ignored.
        if (listener != null) {
            listener.onItemClick(bean);
        }

    }

    public QuickItemSelectClickListener(QuickLaunchItemAdapter adapter, QuickLaunchBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
}
