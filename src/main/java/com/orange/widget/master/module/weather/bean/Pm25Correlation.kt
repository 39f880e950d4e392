/*
 * Immutable name and value pair, both held as plain strings.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class Pm25Correlation(
    val name: String,
    val value: String
)
