/*
 * Current-conditions record with an integer img value and string readings, including sun_rise_time
 * and sun_down_time in snake_case beside camelCase fields.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class Realtime(
    val img: Int,
    val sd: String,
    val sendibleTemp: String,
    val sun_down_time: String,
    val sun_rise_time: String,
    val temp: String,
    val tempDifference: String,
    val time: String,
    val wd: String,
    val weather: String,
    val ws: String
)
