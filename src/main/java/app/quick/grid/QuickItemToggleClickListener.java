/*
 * Click handler bound to one QuickLaunchBean whose effect depends on the adapter's editable flag
 * at click time. When editable is false it reports onItemDelete; otherwise it reports onItemClick.
 * Both go to the listener in listenerRef.
 */
package app.quick.grid;

import android.view.View;

import app.quick.launch.QuickLaunchListener;

import com.orange.widget.master.module.quick.bean.QuickLaunchBean;

public final class QuickItemToggleClickListener implements View.OnClickListener {
    public final QuickLaunchItemAdapter adapter;
    public final QuickLaunchBean bean;

    @Override
    public final void onClick(View view) {
        QuickLaunchItemAdapter adapter = this.adapter;
        QuickLaunchBean bean = this.bean;
        // editable is read on each click, not at construction, so switching the adapter's mode
        // changes what already attached handlers do. A missing listener drops the click in either
        // branch.
        if (!adapter.editable) {
            QuickLaunchListener listener = adapter
                    .listenerRef
                    .get();
            if (listener != null) {
                listener.onItemDelete(bean);
            }
        } else {
            QuickLaunchListener listener = adapter
                    .listenerRef
                    .get();
            if (listener != null) {
                listener.onItemClick(bean);
            }
        }

    }

    public QuickItemToggleClickListener(QuickLaunchItemAdapter adapter, QuickLaunchBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
}
