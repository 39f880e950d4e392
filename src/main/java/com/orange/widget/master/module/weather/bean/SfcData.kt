/*
 * Wraps a single Sfc value in an immutable data class.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class SfcData(val sfc: Sfc)
