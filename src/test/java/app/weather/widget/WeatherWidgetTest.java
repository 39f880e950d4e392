package app.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.orange.widget.master.module.weather.city.bean.CityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crypto2.StringDecoder;
import app.news.zhihu.widget.NewsWidgetsTest;
import app.storage.MmkvStore;
import app.ui.base.WidgetBase;
import app.weather.city.listener.WeatherServerFetch;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import stubserver.StubServer;
import stubserver.WeatherHandler;

/** Weather widgets: a widget placed for a city shows the weather the replacement server holds for it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    /** The weather the server holds for a city (data/weather/<id>.json, in the shape the app's beans read). */
    public static void serve(String cityId, String temp, String weather) throws IOException {
        Path dir = StubServer.get().dataDir.resolve("weather");
        Files.createDirectories(dir);
        String day = "{\"aqi\":\"40\",\"date\":\"2026-12-16\",\"img\":1,\"night_img\":1,\"temp_day_c\":\"8\","
                + "\"temp_night_c\":\"-2\",\"weather\":\"" + weather + "\",\"week\":\"Wed\"}";
        String json = "{\"weather\":{\"city\":{\"cityId\":" + cityId + ",\"name\":\"c" + cityId + "\",\"tcname\":\"c" + cityId + "\"},"
                + "\"realtime\":{\"img\":1,\"sd\":\"40\",\"sendibleTemp\":\"" + temp + "\",\"temp\":\"" + temp + "\","
                + "\"tempDifference\":\"5\",\"time\":\"12:00\",\"sun_rise_time\":\"07:30\",\"sun_down_time\":\"17:00\",\"wd\":\"N\",\"weather\":\"" + weather + "\",\"ws\":\"3\"},"
                + "\"pm25\":{\"aqi\":40,\"pm25\":\"20\"},\"sunRisesDownOverall\":{\"correlationOveralls\":[],\"weatherDesc\":\"d\"},"
                + "\"weatherHourlys\":[],\"fullWeathers\":[" + String.join(",", Collections.nCopies(6, day)) + "],"
                + "\"alarms\":[],\"indexes\":[],\"pm25Correlation\":[]}}";
        Files.write(dir.resolve(cityId + ".json"), json.getBytes(StandardCharsets.UTF_8));
    }

    public static CityItem city(String cityId, String name) {
        CityItem city = new CityItem();
        city.setCityId(cityId);
        city.setCity(name);
        return city;
    }

    /** Renders a 1x1 weather widget placed for the city (the city JSON under the widget's key, whose prefix is hidden). */
    private static List<String> render(int appWidgetId, CityItem city) throws Exception {
        return texts(views(new Weather1x1Widget(), appWidgetId, city));
    }

    /** Builds a weather widget's views for the city placed on it. */
    private static RemoteViews views(WidgetBase widget, int appWidgetId, CityItem city) throws Exception {
        MmkvStore.INSTANCE.putString(StringDecoder.decode("") + appWidgetId, new Gson().toJson(city));
        widget.setAppWidgetId(appWidgetId);
        Context context = RuntimeEnvironment.getApplication();
        RemoteViews views = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, continuation) -> {
                    try {
                        return widget.createViews(context, continuation);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
        return views;
    }

    /** The texts a RemoteViews sets (its other actions can't be applied: their method names are hidden). */
    private static List<String> texts(RemoteViews views) throws Exception {
        List<String> out = new ArrayList<>();
        for (Object action : (List<?>) field(views, "mActions")) {
            if (action.getClass().getSimpleName().equals("ReflectionAction") && "setText".equals(field(action, "mMethodName"))) {
                out.add(String.valueOf(field(action, "mValue")));
            }
        }
        return out;
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void widgetsShowTheirCitysWeatherAndFetchAgainOnRefresh() throws Exception {
        serve("301", "25", "Sunny");
        serve("302", "-3", "Snow");
        assertEquals(Collections.singletonList("Sunny 25"), render(31, city("301", "A")));
        assertEquals(Collections.singletonList("Snow -3"), render(32, city("302", "B")));

        // the server's weather changes: the next render fetches again (the cached copy shares its hidden key
        // with its time stamp, so it is never read back)
        serve("301", "27", "Cloudy");
        assertEquals(Collections.singletonList("Cloudy 27"), render(31, city("301", "A")));
    }

    @Test
    public void cityLinksOfTheWeatherWidgetsAreImmutablePendingIntents() throws Exception {
        // from Android 12 on, with target SDK 34, a PendingIntent that states neither FLAG_IMMUTABLE nor FLAG_MUTABLE is refused
        serve("305", "6", "Sunny");
        Path file = StubServer.get().dataDir.resolve("weather/305.json");
        String hour = "{\"date\":\"2026-12-16\",\"hour\":\"13:00\",\"img\":1,\"temp\":\"7\",\"weather\":\"Sunny\"}";
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("\"weatherHourlys\":[]",
                "\"weatherHourlys\":[" + String.join(",", Collections.nCopies(6, hour)) + "]").getBytes(StandardCharsets.UTF_8));
        for (WidgetBase widget : new WidgetBase[] {new Weather1x1Widget(), new Weather2x2Widget(), new Weather4x2RemoteViewsProvider()}) {
            List<PendingIntent> clicks = NewsWidgetsTest.pendingIntents(views(widget, 35, city("305", "D")), "SetOnClickResponse");
            assertEquals(widget.getClass().getSimpleName(), 1, clicks.size());
            assertTrue(widget.getClass().getSimpleName(), shadowOf(clicks.get(0)).isImmutable()
                    && shadowOf(clicks.get(0)).getSavedIntent().getComponent().getClassName().endsWith("WeatherInfoActivity"));
        }
    }

    @Test
    public void aCityTheServerHasNoWeatherForShowsNoWeather() throws Exception {
        serve("303", "10", "Rain");
        assertTrue(render(33, city("399", "Nowhere")).isEmpty());
    }

    @Test
    public void aFailedRainForecastStillShowsTheWeather() throws Exception {
        serve("304", "12", "Fog");
        Path file = StubServer.get().dataDir.resolve("weather/304.json");
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("{\"weather\":", "{\"lat\":\"1\",\"lon\":\"1\",\"weather\":").getBytes(StandardCharsets.UTF_8));
        // the rain forecast answers with a server error while this test runs
        StubServer server = StubServer.get();
        WeatherHandler weather = new WeatherHandler(server);
        AtomicBoolean rainFails = new AtomicBoolean(true);
        server.register("/huafeng/nowcasting", ex -> {
            if (rainFails.get()) StubServer.send(ex, 500, "text/plain", new byte[0]);
            else weather.handle(ex);
        });
        try {
            // a widget's city, and the located city of the detail page: the weather itself still comes
            assertEquals(Collections.singletonList("Fog 12"), render(34, city("304", "C")));
            CityItem here = city("304", "C");
            here.setLat("1");
            here.setLon("1");
            assertNotNull(BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                    (scope, continuation) -> new WeatherServerFetch(here).fetchWeather(continuation)));
        } finally {
            rainFails.set(false);
        }
    }
}
