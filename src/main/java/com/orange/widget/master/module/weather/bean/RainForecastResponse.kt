/*
 * Immutable wrapper of an integer code, message text and RainValue payload.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class RainForecastResponse(
    val code: Int,
    val msg: String,
    val value: RainValue
)
