/*
 * Renders a 2x1 widget that shows current weather beside a time panel. createViews runs on the IO
 * dispatcher. It loads the city saved as JSON for this appWidgetId, parses it into a CityItem with
 * Gson, and asks WeatherRepository for that city's weather. On success it fills in the icon and
 * summary text, and a tap opens the city's weather. Otherwise a tap on the weather area opens this
 * widget's settings. The time panel's shape, colour, alpha, text sizes and tints come from
 * per-widget values, each with a default.
 */
package app.weather.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.RemoteViews
import app.crypto2.StringDecoder.decode
import app.download3.CoroutineUtils
import app.log.ErrorLogger as Logger
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.weather.city.listener.WeatherHelper
import app.weather.city.listener.WeatherRepository
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.google.gson.Gson
import com.orange.widget.master.R
import com.orange.widget.master.module.weather.city.bean.CityItem
import kotlinx.coroutines.Dispatchers

class WeatherWithTime2x1Widget: WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        return CoroutineUtils.runOn(Dispatchers.IO) {
            // Becomes true only once the weather text is written, and it decides which tap action
            // the weather container gets at the end.
            var isWeatherSuccess = false
            val views = RemoteViews(context.packageName, R.layout.weather_with_time_2x1_widget)
            val key = decode("") + appWidgetId
            val content = MmkvStore.getString(key, "")
            // An empty stored string means no city is saved. Malformed JSON is logged and yields
            // null in the same way, so both cases end on the settings tap.
            val cityItem = if (content.isNotEmpty()) {
                try {
                    Gson().fromJson(content, CityItem::class.java)
                } catch (e: Exception) {
                    Logger.error(e)
                    null
                }
            } else {
                null
            }
            if (cityItem != null) {
                // When this returns null, the flag stays false and the settings fallback applies.
                val weather = WeatherRepository.getWeather(cityItem)
                if (weather != null) {
                    try {
                        views.setImageViewBitmap(
                            R.id.imageView,
                            WeatherHelper.getWeatherBitmap(
                                context,
                                weather.realTime.weatherCode,
                                WidgetStyles.getIconSize(appWidgetId,20f)
                            )
                        )
                        // dayForecasts[0] throws on an empty forecast list. The catch logs the
                        // error, and because the flag is set only after this call, the settings
                        // tap is used. The text is the condition, two spaces, today's high, a
                        // separator, then today's low.
                        views.setTextViewText(
                            R.id.textViewWeather,
                            weather.realTime.weather + "  " + weather.dayForecasts[0].highTemp + decode("") + weather.dayForecasts[0].lowTemp + ""
                        )
                        isWeatherSuccess = true
                        views.setOnClickPendingIntent(R.id.containerWeather, WeatherHelper.createCityIntent(context, cityItem))
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }

            if(!isWeatherSuccess){
                // This runs after the weather block, so every failure path, whether no city, bad
                // JSON, no weather or an exception, still leaves the container tappable.
                views.setOnClickPendingIntent(R.id.containerWeather, WidgetCatalog.createSettingPendingIntent(context, appWidgetId,widgetType))
            }

            val radius = WidgetStyles.getRadiusDrawable(appWidgetId,10f)
            val bg = WidgetStyles.getColor(appWidgetId,Color.WHITE)
            views.setInt(R.id.containerTime, "", radius)
            views.setInt(R.id.containerTime, "", bg)

            views.setInt(R.id.containerTime,decode(""),
                WidgetStyles.toAlpha(appWidgetId,100f)
            )
            // The weather line uses the shared text size, 14 sp by default, while the time below
            // reads its own stored float, 45 sp by default.
            views.setTextViewTextSize(R.id.textViewWeather, TypedValue.COMPLEX_UNIT_SP,WidgetStyles.getTextSize(appWidgetId,14f))
            views.setTextViewTextSize(R.id.textViewTime, TypedValue.COMPLEX_UNIT_SP, MmkvStore.getFloat(decode("") + appWidgetId, 45f))

            // Both texts take the same per-widget tint, white when none is stored.
            views.setTextColor(R.id.textViewWeather,WidgetStyles.getTintColor(appWidgetId,Color.WHITE))
            views.setTextColor(R.id.textViewTime,WidgetStyles.getTintColor(appWidgetId,Color.WHITE))
            views
        }
    }

}
