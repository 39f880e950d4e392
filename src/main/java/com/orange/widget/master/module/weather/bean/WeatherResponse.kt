/*
 * Pairs an integer code and a message string with the WeatherValue payload.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class WeatherResponse(val code: Int, val msg: String, val value: WeatherValue)
