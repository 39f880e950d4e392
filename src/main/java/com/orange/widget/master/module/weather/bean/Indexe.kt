/*
 * Immutable value holder for one index entry with its reminder list, type, level and sort fields;
 * only liveIndexType may be null.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class Indexe(
    val backgroundUrl: String,
    val channelId: String,
    val content: String,
    val defaultLocatoin: String,
    val deviceType: String,
    val iconUrl: String,
    val id: Int,
    val indexReminder: List<IndexReminder>,
    val indexType: Int,
    val level: String,
    val liveIndexType: String?,
    val name: String,
    val srot: Int,
    val targetLocatoin: String
)
