/*
 * Builds the RemoteViews for a 2x2 weather widget on the IO dispatcher. It reads a JSON city
 * record stored in MmkvStore under a key ending in the widget id, parses it with Gson and asks
 * WeatherRepository for that city's weather. When weather arrives, it fills the icon, temperature,
 * condition, city and AQI text. It then styles the widget one of two ways, chosen by
 * WeatherHelper.getBooleanPref: a Glide-loaded picture background with text colored by weather
 * code, or a flat styled container with the user's tint. A success flag picks the click target:
 * the weather detail screen on success, otherwise the widget settings screen with a fallback
 * background.
 */
package app.weather.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder
import app.image.rounded.RoundedCornersTransformation
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.weather.city.listener.WeatherHelper
import app.weather.city.listener.WeatherRepository
import app.weather.city.listener.getAqiLevelText
import app.weather.city.listener.getWeatherBackground
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.weather.city.bean.CityItem
import com.orange.widget.master.module.weather.home.WeatherInfoActivity
import com.orange.widget.weibo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 2x2 天气组件提供者
 * 显示当前温度、天气图标、AQI，点击进入天气详情页
 */
class Weather2x2Widget : WidgetBase() {

    /**
     * Runs on Dispatchers.IO because the Glide submit().get() calls below block the thread until
     * the image is decoded; rv is returned on every path, even when parsing or loading fails.
     */
    override suspend fun createViews(context: Context): RemoteViews = withContext(Dispatchers.IO) {
        val rv = RemoteViews(context.packageName, R.layout.widget_weather_2x2)
        // The stored value is keyed per widget id, so each widget instance can show its own city;
        // an empty result means no city is stored and leads to the settings fallback.
        val cityJson = MmkvStore.getString("${StringDecoder.decode("")}$appWidgetId", "")
        val cityItem = if (cityJson.isNotEmpty()) {
            // Malformed JSON is logged and handled like a missing city.
            try {
                Gson().fromJson(cityJson, CityItem::class.java)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        } else {
            null
        }

        // Becomes true only once the views are filled without an exception; it stays false for no
        // city, null weather or a throw inside the try, which triggers the fallback block at the
        // end.
        var success = false
        if (cityItem != null) {
            val weather = WeatherRepository.getWeather(cityItem)
            if (weather != null) {
                try {
                    val code = weather.realTime.weatherCode

                    // 天气图标
                    val iconSize = WidgetStyles.getIconSize(appWidgetId, 30f)
                    rv.setImageViewBitmap(R.id.icon,
                        WeatherHelper.getWeatherBitmap(context, code, iconSize))

                    // 基础信息
                    rv.setTextViewText(R.id.temp, "${weather.realTime.temp}${StringDecoder.decode("")}")
                    rv.setTextViewText(R.id.weather, weather.realTime.weather.toString())
                    rv.setTextViewText(R.id.city, weather.cityItem.city)
                    rv.setTextViewText(R.id.aqi, "${getAqiLevelText(weather.realTime.aqi)} ${weather.realTime.aqi}")
                    // Corner percent, default 25, is used only by the picture-background branch
                    // for RoundedCornersTransformation.
                    val radius = WidgetStyles.getCornerPercent(appWidgetId, 25f)

                    // False selects the picture background; true selects the flat colored
                    // container.
                    if(!WeatherHelper.getBooleanPref(appWidgetId)) {
                        val alpha = WidgetStyles.toAlpha(appWidgetId, 0f)
                        val options = RequestOptions()
                            .transform(RoundedCornersTransformation(context, radius, 0, 0, 0, 15, 50f))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)

                        // First pass center-crops the background for this weather code into a
                        // 200x200 bitmap; a failure here is not caught locally, so it reaches the
                        // outer catch and leaves success false.
                        val weatherBitmap = Glide.with(context).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .load(getWeatherBackground(weather.realTime.weatherCode))
                            .submit(200, 200)
                            .get()

                        // Second pass rounds the corners of the already loaded bitmap; a failure
                        // here is only logged, and the widget keeps its text without the picture
                        // background.
                        val bitmap = try {
                            Glide
                                .with(context)
                                .asBitmap()
                                .apply(options)
                                .load(weatherBitmap)
                                .submit(200, 200)
                                .get()
                        } catch (e: Exception) {
                            Timber.e(e)
                            null
                        }
                        bitmap?.let {
                            // Scaling by 0.9 on both axes shrinks a 200x200 result to 180x180
                            // before it is handed to the RemoteViews.
                            val matrix = Matrix()
                            matrix.setScale(0.9f, 0.9f)
                            val squareBitmap = Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
                            rv.setImageViewResource(
                                R.id.bodyView,
                                R.drawable.bg_widget_radius_30
                            )
                            rv.setImageViewBitmap(R.id.bodyView, squareBitmap)
                            rv.setInt(R.id.bodyView, StringDecoder.decode(""), alpha)

                            // Picture mode shows bodyView and hides bottomContainer, while the
                            // other branch does the reverse, so only one background is visible.
                            rv.setViewVisibility(R.id.bodyView, View.VISIBLE)
                            rv.setViewVisibility(R.id.bottomContainer, View.GONE)
                        }

                        // Every branch of the when below reassigns this.
                        @ColorRes var tintId = R.color.WidgetTextWhite

                        // 按天气代码选择文字颜色
                        when (code) {
                            // Text color follows the weather code: for example code 1 gives
                            // colorSurface, code 5 (in 2..11) gives WidgetTextWhite, and an
                            // unlisted code such as 12 or 21 falls to WhiteStard.
                            45, 46 -> {
                                tintId = R.color.WidgetTextWhite
                            }
                            0, 1 -> {
                                tintId = R.color.colorSurface
                            }
                            in 2..11 -> {
                                tintId = R.color.WidgetTextWhite
                            }
                            in 13..18 -> {
                                tintId = R.color.colorSurface
                            }
                            19, 20 -> {
                                tintId = R.color.WidgetTextWhite
                            }
                            29, 33, 35, 36 -> {
                                tintId = R.color.WidgetTextWhite
                            }
                            30, 31, 32, 34 -> {
                                tintId = R.color.colorSurface
                            }
                            else -> {
                                tintId = R.color.WhiteStard
                            }
                        }

                        // Textfarbe anwenden
                        val context = MainApplication.context
                        // The color is resolved through MainApplication.context, which shadows the
                        // function's context parameter inside this branch.
                        val textColor = ContextCompat.getColor(context, tintId)
                        // Textfelder setzen
                        rv.setTextColor(R.id.weather, textColor)
                        rv.setTextColor(R.id.temp, textColor)
                        rv.setTextColor(R.id.aqi, textColor)
                        rv.setTextColor(R.id.weather, textColor)
                        rv.setTextColor(R.id.city, textColor)

                    } else {
                        // Stil anwenden
                        val backgroundColor = WidgetStyles.getColor(appWidgetId, -1)
                        val alpha = WidgetStyles.toAlpha(appWidgetId, 0f)
                        // The container's radius drawable (default 10f), background color and
                        // alpha all come from this widget's saved style.
                        val radiusDrawable = WidgetStyles.getRadiusDrawable(appWidgetId, 10f)
                        rv.setInt(R.id.bottomContainer, StringDecoder.decode(""), radiusDrawable)
                        rv.setInt(R.id.bottomContainer, StringDecoder.decode(""), backgroundColor)
                        rv.setInt(R.id.bottomContainer, StringDecoder.decode(""), alpha)
                        rv.setViewVisibility(R.id.bodyView, View.GONE)
                        rv.setViewVisibility(R.id.bottomContainer, View.VISIBLE)
                        // Farbe setzen
                        val color = WidgetStyles.getTintColor(appWidgetId, -1)
                        // In flat mode every text view takes the user's tint color instead of a
                        // code-based color.
                        rv.setTextColor(R.id.weather, color)
                        rv.setTextColor(R.id.temp, color)
                        rv.setTextColor(R.id.aqi, color)
                        rv.setTextColor(R.id.weather, color)
                        rv.setTextColor(R.id.city, color)

                    }

                    // The click intent below uses the city id's hash as request code, so widgets
                    // showing the same city share one PendingIntent, and FLAG_UPDATE_CURRENT
                    // replaces its extra with the latest city item.
                    success = true

                    // 打开天气详情页
                    rv.setOnClickPendingIntent(
                        R.id.aWidget,
                        PendingIntent.getActivity(
                            context,
                            cityItem.cityId.hashCode(),
                            Intent(context, WeatherInfoActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(StringDecoder.decode(""), cityItem),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        // Fallback for every failed path: tapping opens this widget's settings, and the container
        // gets the saved color with a radius default of 20f instead of 10f.
        if (!success) {
            // 数据未加载/未设置城市，点击进入设置
            rv.setOnClickPendingIntent(R.id.aWidget,
                WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType))
            val backgroundColor = WidgetStyles.getColor(appWidgetId, -1)
            rv.setInt(R.id.bottomContainer, StringDecoder.decode(""),
                WidgetStyles.getRadiusDrawable(appWidgetId, 20f))
            rv.setInt(R.id.bottomContainer, StringDecoder.decode(""), backgroundColor)
        }
        // Returned as the withContext result, whether filled or fallback.
        rv
    }
}
