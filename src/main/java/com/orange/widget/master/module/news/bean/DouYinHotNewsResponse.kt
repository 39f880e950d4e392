/*
 * Data classes hold a hot-word list response. The top-level object wraps one DataBean, which
 * carries the word entries, an active time string and share details.
 */
package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

@Keep
data class DouYinHotNewsResponse(val data: DataBean) {

    @Keep
    data class DataBean(
        val word_list: List<WordBean>,
        val active_time: String,
        val share_info: Share_infoBean,
        var trending_list: Any?,
        var recommend_list: Any?
    ) {
        @Keep
        data class Share_infoBean(
            val share_url: String,
            val share_title: String,
            val share_link_desc: String
        )

        /**
         * Each entry is one hot word. Its Any? fields take any value, including null, and being
         * var they can be reassigned after construction.
         */
        @Keep
        data class WordBean(
            val word: String,
            val label: Int,
            val word_type: Int,
            val sentence_id: String,
            var drift_info: Any?,
            val video_count: Int,
            val group_id: String,
            val event_time: Int,
            var related_words: Any?,
            var aweme_infos: Any?,
            val hot_value: Int,
            val word_cover: Word_coverBean,
            val hotlist_param: String,
            val challenge_id: String,
            val position: Int
        ) {
            @Keep
            data class Word_coverBean(
                val url_list: List<String>,
                val uri: String
            )
        }
    }


    /**
     * Has the same fields as Banner_darkBean, but as separate data classes their instances never
     * compare equal.
     */
    @Keep
    data class Banner_lightBean(
        val uri: String,
        val url_list: List<String>
    )

    @Keep
    data class Banner_darkBean(
        val uri: String,
        val url_list: List<String>
    )
}
