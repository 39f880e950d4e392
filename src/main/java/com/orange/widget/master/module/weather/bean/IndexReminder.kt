/*
 * Immutable record pairing an icon URL with a displayed name and value, all kept as strings.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class IndexReminder(val iconUrl: String, val name: String, val value: String)
