/*
 * Holds one tracking record as a time string and its detail text; @Keep stops code shrinking from
 * stripping or renaming it.
 */
package com.orange.widget.master.module.express.bean

import androidx.annotation.Keep

@Keep
data class ExpressBean(
    val time: String,
    val detail: String
)
