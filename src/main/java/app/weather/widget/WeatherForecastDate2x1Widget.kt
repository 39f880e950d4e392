/*
 * Renders the 2x1 multi-day forecast widget on the IO dispatcher, showing up to four day columns,
 * week_1 to week_4, for the city saved under this appWidgetId. It parses the stored city JSON,
 * fetches weather through WeatherRepository and fills column 1 from the first forecast. It then
 * hides columns 2 to 4 and shows again each one that the stored day count allows. A tap opens the
 * city weather only if that whole sequence finishes, and opens the widget settings otherwise.
 * Background and text styling from WidgetStyles are applied afterwards to all four columns,
 * whether or not weather was shown.
 */
package app.weather.widget

import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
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
import com.orange.widget.master.module.weather.bean.DayForecastData
import com.orange.widget.master.module.weather.city.bean.CityItem
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

class WeatherForecastDate2x1Widget : WidgetBase() {

    /**
     * Running on Dispatchers.IO keeps the MmkvStore reads, Gson parsing and weather lookup off the
     * caller's thread. The final remoteViews expression is what gets returned.
     */
    override suspend fun createViews(context: Context): RemoteViews = withContext(Dispatchers.IO) {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_weather_forecast_date_2x1)

        val cityItemGson = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, "")
        var cityItem: CityItem? = null
        // When nothing is stored, the empty fallback skips parsing. Bad JSON is logged through
        // Timber and cityItem stays null, which later selects the settings tap.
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
                // A null result skips every forecast view, so no column is filled or hidden here
                // and isSetCity stays false.
                val weatherItem = WeatherRepository.getWeather(it)
                if (weatherItem != null) {
                    try {
                        // The day count is stored as a float, rounded to the nearest int, and
                        // defaults to 4 when unset. For example, 1.4 gives 1 (today only), 2.5
                        // gives 3 and 4.0 gives 4. Values below 2 show only week_1, and values
                        // above 4 still stop at week_4.
                        val maxDays = (MmkvStore.getFloat(StringDecoder.decode("") + appWidgetId, 4.0f)).roundToInt()
                        val dayForecast: DayForecastData = weatherItem.dayForecasts[0]
                        val bitmapIndex = dayForecast.weatherCode
                        // One icon size, defaulting to 30, is reused for every column's bitmap.
                        val iconSize = WidgetStyles.getIconSize(appWidgetId, 30.0f)
                        remoteViews.setImageViewBitmap(
                            R.id.week_1_image,
                            WeatherHelper.getWeatherBitmap(context, bitmapIndex, iconSize)
                        )
                        // The weekday text for columns 1 to 3 comes from decoded strings, while
                        // column 4 takes the forecast's week field.
                        remoteViews.setTextViewText(R.id.week_1_weekday, StringDecoder.decode(""))
                        // Each temperature is shown as the value followed by a decoded suffix.
                        remoteViews.setTextViewText(R.id.week_1_high_temp, dayForecast.highTemp + StringDecoder.decode(""))
                        remoteViews.setTextViewText(R.id.week_1_low_temp, dayForecast.lowTemp + StringDecoder.decode(""))
                        // Columns 2 to 4 are hidden first, so after each render only the columns
                        // that the day count turns back on below are visible.
                        remoteViews.setViewVisibility(R.id.week_2, View.GONE)
                        remoteViews.setViewVisibility(R.id.week_3, View.GONE)
                        remoteViews.setViewVisibility(R.id.week_4, View.GONE)

                        // Column n needs maxDays of at least n and reads dayForecasts[n-1]. With
                        // maxDays 3, columns 2 and 3 are shown and column 4 stays hidden.
                        if (maxDays > 1) {
                            // If dayForecasts has fewer entries than maxDays, this index throws.
                            // The catch logs it, the earlier columns keep their content, and
                            // isSetCity stays false, so the tap opens settings.
                            val nextDayForecast = weatherItem.dayForecasts[1]
                            remoteViews.setImageViewBitmap(
                                R.id.week_2_image,
                                WeatherHelper.getWeatherBitmap(context, nextDayForecast.weatherCode, iconSize)
                            )
                            remoteViews.setTextViewText(R.id.week_2_weekday, StringDecoder.decode(""))
                            remoteViews.setTextViewText(
                                R.id.week_2_high_temp,
                                nextDayForecast.highTemp + StringDecoder.decode("")
                            )
                            remoteViews.setTextViewText(
                                R.id.week_2_low_temp,
                                nextDayForecast.lowTemp + StringDecoder.decode("")
                            )
                            // The column is made visible only after its icon and all three texts
                            // are set.
                            remoteViews.setViewVisibility(R.id.week_2, View.VISIBLE)
                        }
                        if (maxDays > 2) {
                            val thirdDayForecast = weatherItem.dayForecasts[2]
                            remoteViews.setImageViewBitmap(
                                R.id.week_3_image,
                                WeatherHelper.getWeatherBitmap(context, thirdDayForecast.weatherCode, iconSize)
                            )
                            remoteViews.setTextViewText(R.id.week_3_weekday, StringDecoder.decode(""))
                            remoteViews.setTextViewText(
                                R.id.week_3_high_temp,
                                thirdDayForecast.highTemp + StringDecoder.decode("")
                            )
                            remoteViews.setTextViewText(
                                R.id.week_3_low_temp,
                                thirdDayForecast.lowTemp + StringDecoder.decode("")
                            )
                            remoteViews.setViewVisibility(R.id.week_3, View.VISIBLE)
                        }
                        // Column 4 is the last one, so day counts above 4 add nothing more.
                        if (maxDays > 3) {
                            val fourthDayForecast = weatherItem.dayForecasts[3]
                            remoteViews.setImageViewBitmap(
                                R.id.week_4_image,
                                WeatherHelper.getWeatherBitmap(context, fourthDayForecast.weatherCode, iconSize)
                            )
                            remoteViews.setTextViewText(R.id.week_4_weekday, fourthDayForecast.week)
                            remoteViews.setTextViewText(
                                R.id.week_4_high_temp,
                                fourthDayForecast.highTemp + StringDecoder.decode("")
                            )
                            remoteViews.setTextViewText(
                                R.id.week_4_low_temp,
                                fourthDayForecast.lowTemp + StringDecoder.decode("")
                            )
                            remoteViews.setViewVisibility(R.id.week_4, View.VISIBLE)
                        }
                        // This line is reached only if no step above threw, so the city tap is
                        // attached only to a fully rendered forecast.
                        isSetCity = true
                        val cityPendingIntent = WeatherHelper.createCityIntent(context, it)
                        remoteViews.setOnClickPendingIntent(R.id.app_widget_container, cityPendingIntent)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        }
        // This covers a missing stored city, unparsable JSON, missing weather and any exception
        // caught above.
        if (!isSetCity) {
            val settingPendingIntent: PendingIntent = WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType)
            remoteViews.setOnClickPendingIntent(R.id.app_widget_container, settingPendingIntent)
        }

        // Styling runs on every render. The fallbacks are a white background and tint, opacity
        // 100, radius 10 and 14 sp text.
        val widgetBackgroundColor = WidgetStyles.getColor(appWidgetId, Color.WHITE)
        val widgetBackgroundOpacity = WidgetStyles.toAlpha(appWidgetId, 100.0f)
        val textSize = WidgetStyles.getTextSize(appWidgetId, 14.0f)
        val widgetContentColor = WidgetStyles.getTintColor(appWidgetId, Color.WHITE)

        remoteViews.setImageViewResource(
            R.id.app_widget_background, WidgetStyles.getRadiusDrawable(
                appWidgetId, 10.0f
            )
        )
        // The radius drawable is set before these two setInt calls, which pass the color and the
        // opacity value to view methods whose names are decoded strings.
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

        // The text size is applied to every column, including the ones hidden above.
        remoteViews.setTextViewTextSize(R.id.week_1_high_temp, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_2_high_temp, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_3_high_temp, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_4_high_temp, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_1_low_temp, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_2_low_temp, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_3_low_temp, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_4_low_temp, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_1_weekday, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_2_weekday, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_3_weekday, TypedValue.COMPLEX_UNIT_SP, textSize)
        remoteViews.setTextViewTextSize(R.id.week_4_weekday, TypedValue.COMPLEX_UNIT_SP, textSize)

        // All twelve text views (four high, four low and four weekday) share the one tint color.
        remoteViews.setTextColor(R.id.week_1_high_temp, widgetContentColor)
        remoteViews.setTextColor(R.id.week_2_high_temp, widgetContentColor)
        remoteViews.setTextColor(R.id.week_3_high_temp, widgetContentColor)
        remoteViews.setTextColor(R.id.week_4_high_temp, widgetContentColor)
        remoteViews.setTextColor(R.id.week_1_low_temp, widgetContentColor)
        remoteViews.setTextColor(R.id.week_2_low_temp, widgetContentColor)
        remoteViews.setTextColor(R.id.week_3_low_temp, widgetContentColor)
        remoteViews.setTextColor(R.id.week_4_low_temp, widgetContentColor)
        remoteViews.setTextColor(R.id.week_1_weekday, widgetContentColor)
        remoteViews.setTextColor(R.id.week_2_weekday, widgetContentColor)
        remoteViews.setTextColor(R.id.week_3_weekday, widgetContentColor)
        remoteViews.setTextColor(R.id.week_4_weekday, widgetContentColor)
        remoteViews
    }
}
