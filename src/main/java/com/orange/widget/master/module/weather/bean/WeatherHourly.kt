/*
 * One hourly entry: date, hour, temp and weather strings, plus an integer img.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class WeatherHourly(
    val date: String,
    val hour: String,
    val img: Int,
    val temp: String,
    val weather: String
)
