package app.quick.city;

import android.view.View;

import com.orange.widget.master.module.quick.jkm.JkmBean;

import java.lang.ref.WeakReference;

public final class JkmItemClickListener implements View.OnClickListener {
    public final CityViewBinder holder;
    public final JkmBean bean;

    @Override
    public final void onClick(View view) {
        CityViewBinder holder = this.holder;
        JkmBean bean = this.bean;
        WeakReference<CityClickListener> callbackRef = holder.callbackRef;
        if (callbackRef != null) {
            CityClickListener callback = callbackRef.get();
            if (callback != null) {
                callback.onCityClick(bean);
            }
        }

    }

    public JkmItemClickListener(CityViewBinder holder, JkmBean bean) {
        this.holder = holder;
        this.bean = bean;
    }
}
