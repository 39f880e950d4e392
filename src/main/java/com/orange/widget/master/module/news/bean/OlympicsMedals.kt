package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

/** One country's row of the medal table. */
@Keep
data class OlympicsMedals(
    val rank: String,
    val countryname: String,
    val countryid: String,
    val gold: String,
    val silver: String,
    val bronze: String,
    val count: String
)
