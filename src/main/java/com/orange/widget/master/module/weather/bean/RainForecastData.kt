/*
 * Immutable tip text with an ArrayList of RainPercent entries.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class RainForecastData(
    val tip: String,
    val percent: ArrayList<RainPercent>
)
