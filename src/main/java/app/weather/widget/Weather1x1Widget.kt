/*
 * Renders the one-by-one weather widget into RemoteViews. createViews reads the widget's saved
 * city as JSON from MmkvStore, parses it with Gson and asks WeatherRepository for that city's
 * weather. If the icon and temperature are set, a tap opens the city; otherwise the tap opens this
 * widget's settings page. Background, corner radius, alpha, text size and text colour are then
 * applied from WidgetStyles whether or not weather loaded.
 */
package app.weather.widget

import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.log.ErrorLogger
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.text.StringAppender
import app.weather.city.listener.WeatherHelper
import app.weather.city.listener.WeatherRepository
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.google.gson.Gson
import com.orange.widget.master.R
import com.orange.widget.master.module.weather.city.bean.CityItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Weather1x1Widget : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        // Storage reads, parsing and the weather lookup all run inside
        // withContext(Dispatchers.IO); the finished views are the block's last expression and
        // become the return value.
        return withContext(Dispatchers.IO) {
            val views = RemoteViews(context.packageName, R.layout.widget_weather_1x1)

            // Получаем данные о городе
            val cityJson = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, "")
            var cityItem: CityItem? = null
            // An empty read (the default when nothing is stored) skips parsing. Malformed JSON is
            // logged and leaves cityItem null, which leads to the settings fallback below.
            if (cityJson.length > 0) {
                try {
                    cityItem = Gson().fromJson(cityJson, CityItem::class.java)
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }

            // Set only after the icon and the text are both applied; an exception before that
            // point leaves it false, so the click goes to settings.
            var weatherLoaded = false

            if (cityItem != null) {
                // Загружаем актуальные данные о погоде
                val weather = WeatherRepository.getWeather(cityItem)

                // A null weather result is treated like a missing city: weatherLoaded stays false.
                if (weather != null) {
                    // Устанавливаем иконку и температуру
                    try {
                        val size = WidgetStyles.getIconSize(appWidgetId, 40f)
                        val iconBitmap = WeatherHelper.getWeatherBitmap(context, weather.realTime.weatherCode, size)
                        views.setImageViewBitmap(R.id.iv_icon, iconBitmap)

                        // The condition comes first, then the temperature; for example, condition
                        // "Sunny" and temp 23 give "Sunny 23".
                        val temp = weather.realTime.weather + " " + weather.realTime.temp + ""
                        views.setTextViewText(R.id.tv_temp, temp)

                        weatherLoaded = true

                        // Клик - открываем город
                        val intent = WeatherHelper.createCityIntent(context, cityItem)
                        views.setOnClickPendingIntent(R.id.root_layout, intent)
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                }
            }

            if (!weatherLoaded) {
                // Fallback - открываем настройки
                val intent = WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType)
                views.setOnClickPendingIntent(R.id.root_layout, intent)
            }

            // -0x1 is the ARGB int 0xFFFFFFFF, opaque white. It is the default for both the
            // background and the text colour.
            val backgroundColor = WidgetStyles.getColor(appWidgetId, -0x1)
            val alphaFloat = WidgetStyles.toAlpha(appWidgetId, 100f)

            // Фон
            StringAppender.applyStyle(
                "",
                views, R.id.root_layout,
                WidgetStyles.getRadiusDrawable(appWidgetId, 10f),
                "",
                R.id.root_layout,
                backgroundColor
            )
            // The alpha value is applied with RemoteViews.setInt, which calls the named setter on
            // root_layout with an Int argument.
            views.setInt(R.id.root_layout, StringDecoder.decode(""), alphaFloat)

            // Размер текста
            val fontSize = WidgetStyles.getTextSize(appWidgetId, 14f)
            views.setTextViewTextSize(R.id.tv_temp, TypedValue.COMPLEX_UNIT_SP, fontSize)

            // Цвет текста
            val textColor = WidgetStyles.getTintColor(appWidgetId, -0x1)
            views.setTextColor(R.id.tv_temp, textColor)

            views
        }
    }
}
