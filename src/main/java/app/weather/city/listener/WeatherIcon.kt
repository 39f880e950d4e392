/*
 * Maps numeric weather codes, condition strings and AQI values to drawables, colors and level
 * texts. Each table is a when expression: the first matching branch wins, and unmatched input
 * falls to a default branch. getWeatherDrawable loads the background chosen by
 * getWeatherBackground.
 */
package app.weather.city.listener

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.common.style.ColorValues
import app.crypto2.StringDecoder
import com.orange.widget.weibo.R

/**
 * 根据天气代码获取背景图
 */
fun getWeatherBackground(weatherCode: Int): Int {
    // Codes 12, 21 to 28 and 37 to 44 match no range, so 12, for example, gives
    // default_background; codes 3 to 11, 19 and 33 share one rain background.
    return when (weatherCode) {
        in 0..0, in 30..30 -> R.drawable.bg_sun  // 晴天
        in 1..1, in 31..31 -> R.drawable.bg_cloud  // 多云
        in 2..2 -> R.drawable.bg_overcast  // 阴天
        in 3..11, in 19..19, in 33..33 -> R.drawable.bg_rain  // 下雨
        in 13..17, in 34..34 -> R.drawable.bg_snow  // 下雪
        in 18..18, in 32..32 -> R.drawable.bg_fog  // 雾
        in 45..46 -> R.drawable.bg_haze  // 雾霾
        in 20..20, in 29..29, in 35..36 -> R.drawable.bg_sand  // 沙尘
        else -> R.drawable.default_background  // 默认背景
    }
}

/**
 * 根据天气代码获取天气图标
 */
fun getWeatherIcon(weatherCode: Int): Int {
    // Finer than the background table: rain codes 3 to 11 split into several icons, and 6 and 19
    // share an icon although their background is rain. Unmatched codes such as 12 give ic_unknown.
    return when (weatherCode) {
        in 0..0, in 30..30 -> R.mipmap.qing // 晴
        in 1..1, in 31..31 -> R.mipmap.duoyun           // 多云
        in 2..2 -> R.mipmap.yin         // 阴
        in 3..3 -> R.mipmap.zhenyu                  // 阵雨
        in 4..5 -> R.mipmap.leizhenyu         // 雷阵雨
        in 6..6, in 19..19 ->  R.mipmap.yujiaxue             // 雨夹雪
        in 7..7 -> R.mipmap.xiaoyu                  // 小雨
        in 8..8 -> R.mipmap.zhongyu                  // 中雨
        in 9..9 -> R.mipmap.dayu                  // 大雨
        in 10..11 -> R.mipmap.baoyu                  // 暴雨
        in 13..14, in 34..34 -> R.mipmap.xiaoxue                  // 小雪
        in 15..17 -> R.mipmap.daxue                  // 大雪
        in 18..18, in 32..32 -> R.mipmap.wu   // 雾
        in 20..20, in 36..36 -> R.mipmap.shachenbao // 沙尘暴
        in 29..29, in 35..35 -> R.mipmap.fuchen // 浮尘
        in 33..33 -> R.mipmap.zhenyu                  // 阵雨

        in 45..46 -> R.mipmap.wumai // 雾霾
        else -> R.mipmap.ic_unknown // 未知
    }
}

/**
 * 根据天气状况获取颜色
 */
fun getColorForCondition(condition: String): Int = when (condition) {
    // Conditions are checked top to bottom, decoding each string until one equals condition.
    // Color.parseColor throws IllegalArgumentException on an invalid color string.
    StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
    StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
    StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
    StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
    StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
    StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
    else -> Color.parseColor(StringDecoder.decode(""))
}

/**
 * 根据天气状况获取文字色
 */
fun getTextColorForCondition(condition: String): Int = when (condition) {
        // Matches the same way, but results mix parsed colors, Color.WHITE and ColorValues
        // members, with Color.GRAY when nothing matches.
        StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
        StringDecoder.decode("") -> Color.WHITE   // 白色

        StringDecoder.decode("") -> ColorValues.colorPrimary
        StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
        StringDecoder.decode("") -> Color.parseColor(StringDecoder.decode(""))
        StringDecoder.decode("") -> ColorValues.colorSuccess
        else -> Color.GRAY
}

/**
 * 获取AQI级别文本
 */
fun getAqiLevelText(aqi: Int): String {
    // Upper bounds are inclusive: 50 takes the first branch and 51 the second. Negative values
    // also take the first branch; values above 300 take the last.
    return when {
        aqi <= 50 -> StringDecoder.decode("")
        aqi <= 100 -> StringDecoder.decode("")
        aqi <= 150 -> StringDecoder.decode("")
        aqi <= 200 -> StringDecoder.decode("")
        aqi <= 300 -> StringDecoder.decode("")
        else -> StringDecoder.decode("")
    }
}

/**
 * Uses the same thresholds as getAqiLevelText, so a value's color and its level text line up.
 */
fun getAqiColor(aqi: Int): Int {
    return when {
        aqi <= 50 -> Color.parseColor(StringDecoder.decode(""))
        aqi <= 100 -> Color.parseColor(StringDecoder.decode(""))
        aqi <= 150 -> Color.parseColor(StringDecoder.decode(""))
        aqi <= 200 -> Color.parseColor(StringDecoder.decode(""))
        aqi <= 300 -> Color.parseColor(StringDecoder.decode(""))
        else -> Color.parseColor(StringDecoder.decode(""))
    }
}

fun getWeatherDrawable(context: Context, weatherCondition: Int): Drawable {
    // getWeatherBackground always returns a resource id, and the !! throws only if
    // ContextCompat.getDrawable returns null.
    return ContextCompat.getDrawable(context,getWeatherBackground(weatherCondition))!!
}
