/*
 * Holds the Data entries of a section with its title and page count.
 */
package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

@Keep
data class DataList(
    val exp_str: String,
    val list: List<Data>,
    val pages: Int,
    val title: String,
    val trackid: String
)
