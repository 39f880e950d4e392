/*
 * Immutable weather-warning record holding city, level, type codes, text, precaution and publish
 * time as plain values, with no parsing; @Keep protects it from code shrinking.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class Alarm(
    val alarmLevelNo: String,
    val cityId: Int,
    val cityName: String,
    val content: String,
    val level: String,
    val name: String,
    val precaution: String,
    val pub_time: String,
    val title: String,
    val type: String,
    val typeNo: String
)
