/*
 * A titled, typed section that wraps one DataList of entries.
 */
package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

@Keep
data class DataBean(
    val data: DataList,
    val title: String,
    val type: String
)
