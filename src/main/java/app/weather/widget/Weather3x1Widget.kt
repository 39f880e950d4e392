/*
 * Builds the RemoteViews for a 3x1 weather widget on the IO dispatcher. It reads a city stored as
 * JSON under a key tied to appWidgetId, fetches that city's weather and fills in the icon,
 * location, temperature and a weather-plus-humidity line. It then applies per-widget style values
 * from WidgetStyles and MmkvStore, each with a fallback default. What a click on ll_root opens
 * depends on whether the weather was shown.
 */
package app.weather.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.RemoteViews
import app.crypto2.StringDecoder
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
import kotlinx.coroutines.withContext
import timber.log.Timber

class Weather3x1Widget : WidgetBase() {
    override suspend fun createViews(context: Context): RemoteViews {

        return withContext(Dispatchers.IO){
            val views = RemoteViews(context.packageName, R.layout.app_weather_widget_3x1)

            var hasLocation = false
            // Yields null when nothing is stored (the read defaults to an empty string) or when
            // the JSON fails to parse; a parse error is logged, not thrown.
            val savedCity = run {
                val json = MmkvStore.getString(StringDecoder.decode("")+ appWidgetId,"")
                if ( json.isNotEmpty()) {
                    try {
                        Gson().fromJson(json, CityItem::class.java)
                    } catch (e: Exception) {
                        Timber.e(e)
                        null
                    }
                } else {
                    null
                }
            }

            val item =  savedCity

            if (item != null) {
                // When getWeather returns null, no weather views are set and hasLocation stays
                // false.
                val data = WeatherRepository.getWeather(item)
                data?.let {
                    // Any exception here is logged; hasLocation is set only after every text view
                    // is filled, so a failure before that point falls back to the settings click
                    // below.
                    try {
                        // 40f is the icon size used when this widget has no saved size.
                        val iconSize = WidgetStyles.getIconSize(appWidgetId,40f)
                        views.setImageViewBitmap(
                            R.id.iv_weather,
                            WeatherHelper.getWeatherBitmap(context, data.realTime.weatherCode,iconSize)
                        )


                        views.setTextViewText(R.id.weather_location, data.cityItem.city)
                        // The humidity value is followed by a literal percent sign, so a humidity
                        // of "60" ends the line with "60%".
                        views.setTextViewText(R.id.temperature, data.realTime.temp + StringDecoder.decode(""))
                        views.setTextViewText(
                            R.id.weather_content,
                            data.realTime.weather + StringDecoder.decode("")+data.realTime.humidity+"%"
                        )
                        hasLocation = true
                        // With weather shown, a click opens the city intent for the saved item.
                        views.setOnClickPendingIntent(R.id.ll_root, WeatherHelper.createCityIntent(context, item))

                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
            // Without shown weather data, a click opens the widget settings instead
            if (!hasLocation) {
                views.setOnClickPendingIntent(
                    R.id.ll_root,
                    WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType)
                )
            }

            val boxColor = WidgetStyles.getColor(appWidgetId,Color.WHITE)


            val boxAlpha = WidgetStyles.toAlpha(appWidgetId,100f)
            val contentTextSize = WidgetStyles.getTextSize(appWidgetId,14f)
            val textColor = WidgetStyles.getTintColor(appWidgetId,Color.WHITE)
            val radiusDrawable = WidgetStyles.getRadiusDrawable(appWidgetId, 10f)
            // The temperature size is read directly from MmkvStore with a 45f default, unlike the
            // other style values, which come through WidgetStyles.
            val textSize = MmkvStore.getFloat(StringDecoder.decode("")+appWidgetId,45f)


            // These calls run in both branches, so the background style applies even when no
            // weather loaded.
            views.setInt(R.id.weather_bg, StringDecoder.decode(""), radiusDrawable)
            views.setInt(R.id.weather_bg, StringDecoder.decode(""), boxColor)
            views.setInt(R.id.weather_bg, StringDecoder.decode(""), boxAlpha)

            // Both sizes are in sp: the content line defaults to 14 and the temperature to 45.
            views.setTextViewTextSize(
                R.id.weather_content,
                TypedValue.COMPLEX_UNIT_SP,
                contentTextSize
            )
            views.setTextViewTextSize(
                R.id.temperature,
                TypedValue.COMPLEX_UNIT_SP,
                textSize
            )

            // One tint color, white by default, is applied to all three text views.
            views.setTextColor(
                R.id.weather_content,
                textColor
            )


            views.setTextColor(
                R.id.weather_location,
                textColor
            )



            views.setTextColor(
                R.id.temperature,
                textColor
            )


            // This RemoteViews is the result of withContext and so of createViews.
            views


        }


    }
}
