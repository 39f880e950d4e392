/*
 * Builds the RemoteViews for a 4x2 weather widget. It reads a CityItem saved as JSON under a key
 * derived from appWidgetId, asks WeatherRepository for its weather, and fills in current
 * conditions plus six hourly slots. A per-widget stored flag picks the background. When the flag
 * is off, the widget shows a Glide-loaded weather image and a text color derived from the weather
 * code. When it is on, it shows a styled rounded background and the user's tint color. If anything
 * is missing or throws, isNormal stays false and a fallback makes the widget open its settings
 * screen; the stored alpha is applied at the end on every path.
 */
package app.weather.widget

import android.app.PendingIntent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder
import app.image.rounded.RoundedCornersTransformation
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.weather.city.listener.WeatherRepository
import app.weather.city.listener.getAqiLevelText
import app.weather.city.listener.getWeatherBackground
import app.weather.city.listener.getWeatherIcon
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.google.gson.Gson
import com.orange.widget.master.MainApplication
import com.orange.widget.master.R
import com.orange.widget.master.module.weather.city.bean.CityItem
import com.orange.widget.master.module.weather.home.WeatherInfoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 4x2天气小组件
 *
 */
class Weather4x2RemoteViewsProvider : WidgetBase() {

    /**
     * Runs on Dispatchers.IO because it does an MMKV read, a repository lookup and blocking Glide
     * get() calls, so it must be called from a coroutine.
     */
    override suspend fun createViews(context: Context): RemoteViews = withContext(Dispatchers.IO) {
        return@withContext RemoteViews(context.packageName, R.layout.wiget_weather_4x_2).apply {
            // Becomes true only after all data and styling steps succeed; it decides whether the
            // fallback block near the end runs.
            var isNormal = false
            // The key is a decoded prefix followed by appWidgetId, so each widget instance keeps
            // its own saved city; the empty default means no city is configured.
            val json = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, "")
            // Both an empty string and a Gson parse error give a null item, which skips straight
            // to the fallback.
            val item = if (json.isNotEmpty()) {
                try {
                    Gson().fromJson(json, CityItem::class.java)
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            } else null
            if (item != null) {
                // A null result here also leads to the fallback path.
                val weatherData = WeatherRepository.getWeather(item)
                if (weatherData != null) {
                    // One try covers every view update, so an exception part-way leaves isNormal
                    // false but keeps any setters that were already applied.
                    try {
                        //实时天气
                        setTextViewText(R.id.tv_widget_simplified_weather_temperature, "${weatherData.realTime.temp}${StringDecoder.decode("")}")
                        setTextViewText(R.id.tv_widget_simplified_weather_desc, "${weatherData.realTime.weather}")
                        setTextViewText(R.id.tv_widget_simplified_weather_city, weatherData.cityItem.city)
                        setTextViewText(R.id.tv_widget_simplified_weather_aqi,"${getAqiLevelText(weatherData.realTime.aqi)} ${weatherData.realTime.aqi}")
                        setTextViewText(R.id.tv_widget_simplified_weather_wind, "${weatherData.realTime.windDirection}  ${weatherData.realTime.windLevel}")
                        //小时预报
                        val hours = weatherData.hourForecasts
                        //0
                        setTextViewText(R.id.tv_widget_simplified_weatherhour1_temp, "${hours[0].temp}${StringDecoder.decode("")}")
                        setTextViewText(R.id.tv_widget_simplified_weatherhour1_time, hours[0].hour)
                        setImageViewResource(R.id.img_widget_simplified_weatherhour1, getWeatherIcon(hours[0].weatherCode))
                        //1
                        setTextViewText(R.id.tv_widget_simplified_weatherhour2_temp, "${hours[1].temp}${StringDecoder.decode("")}")
                        setTextViewText(R.id.tv_widget_simplified_weatherhour2_time, hours[1].hour)
                        setImageViewResource(R.id.img_widget_simplified_weatherhour2, getWeatherIcon(hours[1].weatherCode))
                        //2
                        setTextViewText(R.id.tv_widget_simplified_weatherhour3_temp, "${hours[2].temp}${StringDecoder.decode("")}")
                        setTextViewText(R.id.tv_widget_simplified_weatherhour3_time, hours[2].hour)
                        setImageViewResource(R.id.img_widget_simplified_weatherhour3, getWeatherIcon(hours[2].weatherCode))
                        //3
                        setTextViewText(R.id.tv_widget_simplified_weatherhour4_temp, "${hours[3].temp}${StringDecoder.decode("")}")
                        setTextViewText(R.id.tv_widget_simplified_weatherhour4_time, hours[3].hour)
                        setImageViewResource(R.id.img_widget_simplified_weatherhour4, getWeatherIcon(hours[3].weatherCode))
                        //4
                        setTextViewText(R.id.tv_widget_simplified_weatherhour5_temp, "${hours[4].temp}${StringDecoder.decode("")}")
                        setTextViewText(R.id.tv_widget_simplified_weatherhour5_time, hours[4].hour)
                        setImageViewResource(R.id.img_widget_simplified_weatherhour5, getWeatherIcon(hours[4].weatherCode))
                        //5
                        setTextViewText(R.id.tv_widget_simplified_weatherhour6_temp, "${hours[5].temp}${StringDecoder.decode("")}")
                        setTextViewText(R.id.tv_widget_simplified_weatherhour6_time, hours[5].hour)
                        setImageViewResource(R.id.img_widget_simplified_weatherhour6, getWeatherIcon(hours[5].weatherCode))
                        //背景和设置
                        val corner = WidgetStyles.getCornerPercent(appWidgetId, 25f)
                        // When the stored flag is false (the default), the image-background branch
                        // runs; otherwise the rounded-background branch in the else runs.
                        if (!MmkvStore.isEnabled(StringDecoder.decode("") + appWidgetId, false)){
                            val alpha = WidgetStyles.toAlpha(appWidgetId, 0f)
                            val option = RequestOptions().transform(RoundedCornersTransformation(context, corner * 2, 0, 0, 0, 15,50.0F)).diskCacheStrategy(DiskCacheStrategy.ALL)
                            val requestManager = Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                            // Loads the background for the current weather code, center-cropped to
                            // 920x460; get() blocks this IO thread until Glide finishes and throws
                            // on failure, which reaches the outer catch.
                            val startBitmap = requestManager.load(getWeatherBackground(weatherData.realTime.weatherCode)).submit(920, 460).get()
                            val bitmap: Bitmap? = try {
                                // A second Glide pass applies the rounded-corner transform to the
                                // decoded bitmap at the same size; a failure here only loses the
                                // image, not the rest of the widget.
                                Glide.with(context).asBitmap().apply(option).load(startBitmap).submit(920, 460).get()
                            }catch (e:Exception){
                                Timber.e(e)
                                null
                            }
                            if (bitmap != null) {
                                // Hands RemoteViews a mutable ARGB_8888 copy instead of the bitmap
                                // instance returned by Glide.
                                setImageViewBitmap(R.id.img_widget_weather_4x2_background, bitmap.copy(Bitmap.Config.ARGB_8888, true))
                                // setInt calls the view method named by the decoded string,
                                // passing the alpha from WidgetStyles.toAlpha (default 0f).
                                setInt(R.id.img_widget_weather_4x2_background, StringDecoder.decode(""), alpha)
                                // Showing the image view and hiding the rounded view leaves one
                                // background visible; if bitmap is null, neither visibility
                                // changes.
                                setViewVisibility(R.id.img_widget_weather_4x2_background, View.VISIBLE)
                                setViewVisibility(R.id.img_radius_weather_4x_2_background, View.GONE)
                            }
                            // Text color follows the weather code: code 1 falls in the first list
                            // and gives white, code 3 falls in the second list and gives black,
                            // and a code in neither list, such as 12, gives black12.
                            val colorId = when (weatherData.realTime.weatherCode) {
                                0, 1, 13,14,15,16,17,18, 30, 31, 32, 34 -> {
                                    R.color.white
                                }
                                45, 46,2,3,4,5,6,7,8,9,10,11, 19, 20, 29, 33, 35, 36 -> {
                                    R.color.black
                                }
                                else -> {
                                    R.color.black12
                                }
                            }
                            // The color is resolved through the context returned by
                            // MainApplication.a(), not the context parameter.
                            val textColor = ContextCompat.getColor(MainApplication.a(), colorId)
                            //设置文本颜色
                            setTextColor(R.id.tv_widget_simplified_weather_desc, textColor)
                            setTextColor(R.id.tv_widget_simplified_weather_temperature, textColor)
                            setTextColor(R.id.tv_widget_simplified_weather_aqi, textColor)
                            setTextColor(R.id.tv_widget_simplified_weather_city, textColor)
                            setTextColor(R.id.tv_widget_simplified_weather_wind, textColor)
                            //0
                            setTextColor(R.id.tv_widget_simplified_weatherhour1_temp, textColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour1_time, textColor)
                            //1
                            setTextColor(R.id.tv_widget_simplified_weatherhour2_temp, textColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour2_time, textColor)
                            //2
                            setTextColor(R.id.tv_widget_simplified_weatherhour3_temp, textColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour3_time, textColor)
                            //3
                            setTextColor(R.id.tv_widget_simplified_weatherhour4_temp, textColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour4_time, textColor)
                            //4
                            setTextColor(R.id.tv_widget_simplified_weatherhour5_temp, textColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour5_time, textColor)
                            //5
                            setTextColor(R.id.tv_widget_simplified_weatherhour6_temp, textColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour6_time, textColor)
                        }else{
                            // Custom-style branch: color, alpha and radius drawable come from
                            // WidgetStyles, with defaults Color.WHITE, 0f and 10f.
                            val color = WidgetStyles.getColor(appWidgetId, Color.WHITE)
                            val alpha = WidgetStyles.toAlpha(appWidgetId, 0f)
                            val radiusDrawable = WidgetStyles.getRadiusDrawable(appWidgetId, 10f)
                            //设置背景
                            setInt(R.id.img_radius_weather_4x_2_background, StringDecoder.decode(""), radiusDrawable)
                            setInt(R.id.img_radius_weather_4x_2_background, StringDecoder.decode(""), color)
                            setInt(R.id.img_radius_weather_4x_2_background, StringDecoder.decode(""), alpha)
                            //展示圆角背景
                            setViewVisibility(R.id.img_widget_weather_4x2_background, View.GONE)
                            setViewVisibility(R.id.img_radius_weather_4x_2_background, View.VISIBLE)
                            //文本颜色
                            val tintColor = WidgetStyles.getTintColor(appWidgetId, Color.WHITE)
                            setTextColor(R.id.tv_widget_simplified_weather_desc, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weather_temperature, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weather_aqi, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weather_city, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weather_wind, tintColor)
                            //0
                            setTextColor(R.id.tv_widget_simplified_weatherhour1_temp, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour1_time, tintColor)
                            //1
                            setTextColor(R.id.tv_widget_simplified_weatherhour2_temp, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour2_time, tintColor)
                            //2
                            setTextColor(R.id.tv_widget_simplified_weatherhour3_temp, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour3_time, tintColor)
                            //3
                            setTextColor(R.id.tv_widget_simplified_weatherhour4_temp, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour4_time, tintColor)
                            //4
                            setTextColor(R.id.tv_widget_simplified_weatherhour5_temp, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour5_time, tintColor)
                            //5
                            setTextColor(R.id.tv_widget_simplified_weatherhour6_temp, tintColor)
                            setTextColor(R.id.tv_widget_simplified_weatherhour6_time, tintColor)
                        }
                        // Marks success, so the fallback is skipped. The click then opens
                        // WeatherInfoActivity with the CityItem as an extra. cityId.hashCode() is
                        // the request code, so widgets for different cities get separate
                        // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras on a matching
                        // existing intent.
                        isNormal = true
                        //添加点击事件
                        setOnClickPendingIntent(
                            R.id.content_wiget_weather_4x2,
                            PendingIntent.getActivity(context, item.cityId.hashCode(), Intent(context, WeatherInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(StringDecoder.decode(""), item), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        )
                    }catch (e:Exception){
                        Timber.e(e)
                    }
                }
            }
            // Fallback for a missing city, missing weather or any caught exception: a click opens
            // the settings screen for this widget id and type, and the rounded background gets the
            // stored radius drawable (default 20f) and color.
            if (!isNormal) {
                setOnClickPendingIntent(R.id.content_wiget_weather_4x2, WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType))
                val color = WidgetStyles.getColor(appWidgetId, Color.WHITE)
                val alpha = WidgetStyles.getRadiusDrawable(appWidgetId, 20f)
                setInt(R.id.img_radius_weather_4x_2_background, StringDecoder.decode(""), alpha)
                setInt(R.id.img_radius_weather_4x_2_background, StringDecoder.decode(""), color)
            }
            // Runs on every path and applies the stored alpha to the rounded background last,
            // after either branch.
            val alpha = WidgetStyles.toAlpha(appWidgetId, 0f)
            setInt(R.id.img_radius_weather_4x_2_background, StringDecoder.decode(""), alpha)
        }
    }
}
