/*
 * Holds banner and notice text plus an ordered list of Percent entries.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class Sfc(
    val banner: String,
    val notice: String,
    val percent: List<Percent>
)
