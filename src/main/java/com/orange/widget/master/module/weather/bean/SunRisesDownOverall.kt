/*
 * Immutable record pairing sunrise and sunset times, held as strings, with a weather description
 * and CorrelationOverall entries.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class SunRisesDownOverall(
    val correlationOveralls: List<CorrelationOverall>,
    val sun_down_time: String,
    val sun_rise_time: String,
    val weatherDesc: String
)
