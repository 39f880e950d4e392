package app.weather.city.listener.wrapper;

import app.weather.model.listener.WeatherDataListener;

public final class PresenterWrapper implements WeatherDataListener {
    public final WeatherDetailFragment target;

    public PresenterWrapper(WeatherDetailFragment weatherDetailFragment) {
        this.target = weatherDetailFragment;
    }
}
