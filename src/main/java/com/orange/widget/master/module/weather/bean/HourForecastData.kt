/*
 * Immutable record of one hour's forecast, holding temperature and weather as text plus a numeric
 * weather code.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class HourForecastData(
    val hour: String,
    val temp: String,
    val weather: String,
    val weatherCode: Int
)
