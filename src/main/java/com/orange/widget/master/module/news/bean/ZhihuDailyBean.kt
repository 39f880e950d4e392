package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

@Keep
data class ZhihuDailyBean(
    val date: String,
    val top_stories: List<TopStory>,
    val stories: List<Story>
) {
    @Keep
    data class TopStory(val title: String, val hint: String, val url: String, val image: String, val id: Int)

    @Keep
    data class Story(val title: String, val hint: String, val url: String, val images: List<String>, val id: Int)
}
