package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

@Keep
data class TouTiaoResponse(val status: String, val data: List<HotItem>) {

    @Keep
    data class HotItem(
        val title: String,
        val hotValue: String,
        val clusterId: String,
        val label: String
    )
}
