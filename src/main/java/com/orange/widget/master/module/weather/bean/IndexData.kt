/*
 * Immutable record of one weather index with its type, name, level text and detail text.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class IndexData(val type: String, val name: String, val level: String, val detail: String)
