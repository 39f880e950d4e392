package com.orange.widget.master.module.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridLayout;
import android.widget.TextView;

import com.orange.widget.master.module.weather.city.bean.CityItem;
import com.orange.widget.master.module.weather.city.bean.RecentCityItem;
import com.orange.widget.master.module.weather.home.WeatherInfoActivity;
import com.orange.widget.weibo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.weather.city.listener.WeatherHelper;
import app.weather.city.listener.holder.CityItemView;
import app.weather.widget.WeatherWidgetTest;

/** The weather screens: the city picker offers the recent cities, the detail page shows a city's weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

    @Before
    public void grantPermissions() {
        // the user granted the runtime permissions the screens ask for (their names are hidden: "")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
    }

    @Test
    public void detailPageOpenedFromAWidgetShowsItsCitysWeather() throws Exception {
        WeatherWidgetTest.serve("311", "18", "Rain");
        CityItem city = WeatherWidgetTest.city("311", "Riverton");
        // the intent a weather widget's tap sends
        Intent intent = shadowOf(WeatherHelper.INSTANCE.createCityIntent(RuntimeEnvironment.getApplication(), city)).getSavedIntent();
        WeatherInfoActivity activity = Robolectric.buildActivity(WeatherInfoActivity.class, intent).setup().get();
        assertEquals("Riverton", ((TextView) activity.findViewById(R.id.page_subtitle_text)).getText().toString());

        // nothing cached: the page pulls to refresh by itself and fetches from the server
        TextView temp = activity.findViewById(R.id.weather_detail_temp);
        for (int i = 0; i < 100 && temp.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("18", temp.getText().toString());
        assertEquals("Rain", ((TextView) activity.findViewById(R.id.weather_detail_weather)).getText().toString());
    }

    @Test
    public void cityPickerOffersTheRecentCities() {
        new RecentCityItem(WeatherWidgetTest.city("101010100", "North")).save();
        new RecentCityItem(WeatherWidgetTest.city("101020100", "East")).save();
        // opened from a widget's settings for widget 7 (the extras' names are hidden)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherCityActivity.class).putExtra("", 7);
        WeatherCityActivity activity = Robolectric.buildActivity(WeatherCityActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridLayout recent = activity.findViewById(R.id.city_search_grid);
        assertEquals(3, recent.getChildCount()); // two cities and a blank cell that closes the row
        assertEquals("North", ((CityItemView) recent.getChildAt(0)).getBinding().nameText.getText().toString());
        assertEquals("East", ((CityItemView) recent.getChildAt(1)).getBinding().nameText.getText().toString());
    }
}
