/*
 * Click handler that sends a tap to the weather city activity's back-press handling, the same path
 * as the system back key.
 */
package app.weather.city.listener;

import android.view.View;

import com.orange.widget.master.module.weather.WeatherCityActivity;

public final class BackClickListener implements View.OnClickListener {
    public final WeatherCityActivity activity;

    public BackClickListener(WeatherCityActivity cityActivity) {
        this.activity = cityActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
