/*
 * Immutable pair of a description and an integer percentage.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class Percent(
    val desc: String,
    val percent: Int
)
