/*
 * One day's forecast: temperatures, date and aqi stay Strings, while day and night weather codes
 * are Ints.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class DayForecastData(
    val date: String,
    val week: String,
    val highTemp: String,
    val lowTemp: String,
    val weather: String,
    val weatherCode: Int,
    val weatherNightCode: Int,
    val aqi: String
)
