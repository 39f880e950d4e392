/*
 * Battery reading that ForegroundReceiver serializes to JSON and stores.
 */
package com.orange.widget.master.module.battery

import androidx.annotation.Keep

@Keep
data class BatteryBean(
    val level: Int,
    val voltage: Float,
    val temp: Float,
    val status: String
)
