/*
 * Immutable launch entry with id, title, app, package and url; Serializable so it can be written
 * whole, and type is 0 when omitted.
 */
package com.orange.widget.master.module.quick.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class QuickLaunchBean(
    val id: Int,
    val title: String,
    val appName: String,
    val packageName: String,
    val url: String,
    val type: Int = 0,
) : Serializable
