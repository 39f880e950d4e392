/*
 * Holds an Int city id and four String fields, shielded by @Keep.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class City(
    val cityId: Int,
    val icname: String,
    val name: String,
    val pname: String,
    val tcname: String
)
