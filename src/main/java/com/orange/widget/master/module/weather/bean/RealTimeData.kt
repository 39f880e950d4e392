/*
 * Immutable snapshot of current weather conditions; aqi and weatherCode are integers, and every
 * other reading stays a non-null string.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class RealTimeData(
    val temp : String ,
    val tempDifference: String ,
    val bodyTemp: String ,
    val weather: String ,
    val weatherCode: Int ,
    val weatherDesc: String ,
    val windDirection: String ,
    val windLevel: String,
    val sunUp: String,
    val sunSet: String,
    val aqi : Int,
    val pm25 : String,
    val humidity : String,
    val pressure : String,
    val updateTime: String,
) {
}
