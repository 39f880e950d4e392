/*
 * Click handler for a city item that reaches its callback through the delegate's weak reference,
 * so the listener does not keep the presenter alive.
 */
package app.weather.city.listener.holder;

import android.view.View;

import app.weather.city.listener.CityItemCallback;

import com.orange.widget.master.module.weather.city.bean.CityItem;

import java.lang.ref.WeakReference;

public final class WeakCityItemClickListener implements View.OnClickListener {
    public final CityItemDelegate delegate;
    public final CityItem cityItem;

    public WeakCityItemClickListener(CityItemDelegate cityItemDelegate, CityItem cityItem) {
        this.delegate = cityItemDelegate;
        this.cityItem = cityItem;
    }

    @Override
    public final void onClick(View view) {
        // the callback is held weakly and may be unset or already collected
        WeakReference<CityItemCallback> presenterRef = delegate.presenterRef;
        if (presenterRef == null) return;

        // The referent is read once into a local, so it cannot be collected between the null check
        // and the call.
        CityItemCallback callback = presenterRef.get();
        if (callback != null) callback.onCityChanged(cityItem);
    }
}
