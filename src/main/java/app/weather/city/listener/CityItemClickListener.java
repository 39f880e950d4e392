/*
 * Click handler bound to one city entry: a tap passes the captured CityItem to the activity's
 * onCityChanged.
 */
package app.weather.city.listener;

import android.view.View;

import com.orange.widget.master.module.weather.WeatherCityActivity;
import com.orange.widget.master.module.weather.city.bean.CityItem;

public final class CityItemClickListener implements View.OnClickListener {
    public final WeatherCityActivity activity;
    /**
     * The item is fixed at construction, so each list entry needs its own listener instance.
     */
    public final CityItem cityItem;

    public CityItemClickListener(WeatherCityActivity cityActivity, CityItem cityItem) {
        this.activity = cityActivity;
        this.cityItem = cityItem;
    }

    @Override
    public final void onClick(View view) {
        activity.onCityChanged(cityItem);
    }
}
