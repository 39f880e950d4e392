package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

/**
 * One row of a hot list: title, subtitle, link or id (key), label or image (tag), heat or id.
 */
@Keep
data class NewsBean(
    val title: String,
    val subTitle: String = "",
    val key: String = "",
    val tag: String = "",
    val heat: Int = 0
)
