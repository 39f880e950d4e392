/*
 * Response wrapper pairing a numeric code and message with one SfcData payload.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class RainValue(
    val code: Int,
    val data: SfcData,
    val msg: String
)
