/*
 * Immutable pair of a text description and a whole-number rain percent.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class RainPercent(
    val desc: String,
    val percent: Int
)
