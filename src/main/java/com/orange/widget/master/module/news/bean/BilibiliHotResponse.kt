/*
 * Top-level reply: status code, message, ttl and a list of DataBean sections.
 */
package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

@Keep
data class BilibiliHotResponse(
    val code: Int,
    val `data`: List<DataBean>,
    val message: String,
    val ttl: Int
)
