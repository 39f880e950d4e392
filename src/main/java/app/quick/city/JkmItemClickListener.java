/*
 * Click handler bound to one JkmBean that reports the click to the CityClickListener held weakly
 * by the given CityViewBinder.
 */
package app.quick.city;

import android.view.View;

import com.orange.widget.master.module.quick.jkm.JkmBean;

import java.lang.ref.WeakReference;

public final class JkmItemClickListener implements View.OnClickListener {
    public final CityViewBinder binder;
    public final JkmBean bean;

    @Override
    public final void onClick(View view) {
        CityViewBinder binder = this.binder;
        JkmBean bean = this.bean;
        WeakReference<CityClickListener> callbackRef = binder.callbackRef;
        // Either the reference or its target may be absent, for example once the callback has been
        // garbage collected. In that case the click is dropped without any effect.
        if (callbackRef != null) {
            CityClickListener callback = callbackRef.get();
            if (callback != null) {
                callback.onCityClick(bean);
            }
        }

    }

    public JkmItemClickListener(CityViewBinder binder, JkmBean bean) {
        this.binder = binder;
        this.bean = bean;
    }
}
