/*
 * Renders the 2x1 today-weather widget on the IO dispatcher. It reads this widget's saved city as
 * JSON from MmkvStore, looks up weather for that city through WeatherRepository, and fills the
 * icon, summary text and city name from the first day forecast. A tap opens the city weather when
 * that succeeds and opens the widget settings otherwise. Background shape, color, opacity, text
 * size and text color from WidgetStyles are applied afterwards in either case.
 */
package app.weather.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.RemoteViews
import app.storage.MmkvStore
import app.crypto2.StringDecoder
import app.ui.base.WidgetBase
import app.weather.city.listener.WeatherHelper
import app.weather.city.listener.WeatherRepository
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.google.gson.Gson
import com.orange.widget.master.R
import com.orange.widget.master.module.weather.city.bean.CityItem
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

class WeatherForecast2x1Widget : WidgetBase() {

    /**
     * withContext(Dispatchers.IO) keeps the storage reads, JSON parsing and weather lookup off the
     * caller's thread, and the RemoteViews on the last line is the block's result.
     */
    override suspend fun createViews(context: Context): RemoteViews = withContext(Dispatchers.IO) {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_weather_today_2x1)

        val cityItemGson = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, "")
        var cityItem: CityItem? = null
        // When nothing is stored, the empty fallback skips parsing. Malformed JSON is logged and
        // leaves cityItem null, which later routes the tap to settings.
        if (cityItemGson.length > 0) {
            Gson().let {
                try {
                    cityItem = it.fromJson(cityItemGson, CityItem::class.java)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        var isSetCity = false
        if (cityItem != null) {
            cityItem?.let {
                // A null weather result sets no forecast views and leaves isSetCity false.
                val weatherItem = WeatherRepository.getWeather(it)
                if (weatherItem != null) {
                    // Any exception here, including an empty forecast list at index 0, is logged.
                    // Views already set keep their values, but the tap still goes to settings.
                    try {
                        val iconSize = WidgetStyles.getIconSize(appWidgetId, 40.0f)
                        val bitmap = WeatherHelper.getWeatherBitmap(context, weatherItem.dayForecasts[0].weatherCode, iconSize)
                        remoteViews.setImageViewBitmap(R.id.widget_weather_today_2x1_weather_image, bitmap)
                        // The text is the weather, a space, the high temperature, a decoded string
                        // and then the low temperature.
                        remoteViews.setTextViewText(
                            R.id.widget_weather_today_2x1_weather_text,
                            weatherItem.dayForecasts[0].weather + " " + weatherItem.dayForecasts[0].highTemp + StringDecoder.decode(
                                ""
                            ) + weatherItem.dayForecasts[0].lowTemp + ""
                        )
                        remoteViews.setTextViewText(R.id.widget_weather_today_2x1_city_text, weatherItem.cityItem.city)

                        // This line is reached only after every view above is set, so a failure
                        // part-way through keeps the settings tap.
                        isSetCity = true

                        val cityPendingIntent = WeatherHelper.createCityIntent(context, it)
                        remoteViews.setOnClickPendingIntent(R.id.app_widget_container, cityPendingIntent)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        }
        if (!isSetCity) {
            val settingPendingIntent = WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType)
            remoteViews.setOnClickPendingIntent(R.id.app_widget_container, settingPendingIntent)
        }

        val widgetBackgroundColor = WidgetStyles.getColor(appWidgetId, Color.WHITE)
        val widgetBackgroundOpacity = WidgetStyles.toAlpha(appWidgetId, 100.0f)
        val textSize = WidgetStyles.getTextSize(appWidgetId, 14.0f)
        val widgetContentColor = WidgetStyles.getTintColor(appWidgetId, Color.WHITE)

        // The radius drawable, defaulting to radius 10, is set first. The two setInt calls then
        // pass the color and the toAlpha result to view methods whose names are decoded strings.
        remoteViews.setImageViewResource(
            R.id.app_widget_background,
            WidgetStyles.getRadiusDrawable(appWidgetId, 10.0f)
        )
        remoteViews.setInt(
            R.id.app_widget_background,
            StringDecoder.decode(""),
            widgetBackgroundColor
        )
        remoteViews.setInt(
            R.id.app_widget_background,
            StringDecoder.decode(""),
            widgetBackgroundOpacity
        )

        // Both text views share one size in sp and one tint, falling back to 14 sp and white.
        remoteViews.setTextViewTextSize(R.id.widget_weather_today_2x1_weather_text, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextColor(R.id.widget_weather_today_2x1_weather_text, widgetContentColor)
        remoteViews.setTextViewTextSize(R.id.widget_weather_today_2x1_city_text, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextColor(R.id.widget_weather_today_2x1_city_text, widgetContentColor)
        remoteViews
    }
}
