/*
 * A plain name/value String pair, with @Keep preventing shrinker removal or renaming.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class CorrelationOverall(
    val name: String,
    val value: String
)
