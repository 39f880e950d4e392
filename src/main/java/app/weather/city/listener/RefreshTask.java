/*
 * Runnable that calls the city activity's search each time it runs, so a search can be posted or
 * scheduled.
 */
package app.weather.city.listener;

import com.orange.widget.master.module.weather.WeatherCityActivity;

public final class RefreshTask implements Runnable {
    public final WeatherCityActivity activity;

    public RefreshTask(WeatherCityActivity cityActivity) {
        this.activity = cityActivity;
    }

    @Override
    public final void run() {
        activity.search();
    }
}
