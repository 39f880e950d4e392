package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep

@Keep
data class OlympicsRankBean(val data: Data) {

    @Keep
    data class Data(val medalsList: List<OlympicsMedals>)
}
