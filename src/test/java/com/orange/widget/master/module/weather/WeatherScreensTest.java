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
import com.orange.widget.master.view.ptr.PtrPullRefreshLayout;
import com.orange.widget.weibo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import app.weather.city.listener.WeatherHelper;
import app.weather.city.listener.holder.CityItemView;
import app.weather.widget.WeatherWidgetTest;
import stubserver.StubServer;
import stubserver.WeatherHandler;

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
    public void aSlowFetchStillShowsTheWeatherAndAnEmptyOneEndsTheRefresh() throws Exception {
        WeatherWidgetTest.serve("312", "9", "Haze");
        // the server holds its answer while the clock runs nine seconds: within the fetch's ten-second limit
        StubServer server = StubServer.get();
        WeatherHandler weather = new WeatherHandler(server);
        CountDownLatch answer = new CountDownLatch(1);
        server.register("/v9/weather/city", ex -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            weather.handle(ex);
        });
        WeatherInfoActivity activity;
        try {
            activity = open("312");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        } finally {
            answer.countDown();
        }
        TextView temp = activity.findViewById(R.id.weather_detail_temp);
        for (int i = 0; i < 100 && temp.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("9", temp.getText().toString());

        // a city the server has no weather for: the empty answer ends the refresh, so the user can pull again
        PtrPullRefreshLayout refresh = open("398").findViewById(R.id.weather_detail_refresh);
        for (int i = 0; i < 100 && refresh.getStatus() == 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, refresh.getStatus());
    }

    /** The detail page as a weather widget's tap opens it. */
    private static WeatherInfoActivity open(String cityId) {
        Intent intent = shadowOf(WeatherHelper.INSTANCE.createCityIntent(RuntimeEnvironment.getApplication(),
                WeatherWidgetTest.city(cityId, "c" + cityId))).getSavedIntent();
        return Robolectric.buildActivity(WeatherInfoActivity.class, intent).setup().get();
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
