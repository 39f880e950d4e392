package app.weather.widget

import android.content.Context
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.weather.city.listener.WeatherHelper
import app.weather.city.listener.WeatherRepository
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.google.gson.Gson
import com.orange.widget.master.module.weather.city.bean.CityItem
import com.orange.widget.weibo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 2x2 天气预报组件：城市、实时天气与之后三天的预报，点击进入天气详情页
 */
class Weather2x2ForecastWidget : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews = withContext(Dispatchers.IO) {
        val rv = RemoteViews(context.packageName, R.layout.widget_weather_2x2_forecast)
        val cityJson = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, "")
        val cityItem = if (cityJson.isNotEmpty()) {
            try {
                Gson().fromJson(cityJson, CityItem::class.java)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        } else null
        val weather = cityItem?.let { WeatherRepository.getWeather(it) }
        if (cityItem != null && weather != null) {
            rv.setTextViewText(R.id.city, weather.cityItem.city)
            rv.setTextViewText(R.id.temp, weather.realTime.temp)
            rv.setTextViewText(R.id.weather, weather.realTime.weather)
            rv.setImageViewBitmap(R.id.icon, WeatherHelper.getWeatherBitmap(context, weather.realTime.weatherCode, 30))
            listOf(R.id.forecast_day_1, R.id.forecast_day_2, R.id.forecast_day_3).forEachIndexed { i, rowId ->
                weather.dayForecasts.getOrNull(i + 1)?.let { day ->
                    rv.setTextViewText(rowId, "${day.week} ${day.weather} ${day.lowTemp}~${day.highTemp}")
                }
            }
            rv.setOnClickPendingIntent(R.id.aWidget, WeatherHelper.createCityIntent(context, cityItem))
        } else {
            // 未设置城市或数据未加载，点击进入设置
            rv.setOnClickPendingIntent(R.id.aWidget, WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType))
        }
        val textColor = WidgetStyles.getTintColor(appWidgetId, -1)
        for (id in listOf(R.id.city, R.id.temp, R.id.weather, R.id.forecast_day_1, R.id.forecast_day_2, R.id.forecast_day_3)) {
            rv.setTextColor(id, textColor)
        }
        rv
    }
}
