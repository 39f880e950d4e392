/*
 * Immutable air-quality reading: integer aqi and city ranking, pollutant values held as strings,
 * plus quality and update time.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class Pm25(
    val aqi: Int,
    val citycount: Int,
    val cityrank: Int,
    val co: String,
    val no2: String,
    val o3: String,
    val pm10: String,
    val pm25: String,
    val quality: String,
    val so2: String,
    val upDateTime: String
)
