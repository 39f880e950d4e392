package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

/**
 * 预警数据
 */
@Keep
data class AlarmData(
    val name: String,//预警类型
    val level: String,//预警级别
    val info: String,//预警内容
    val time: String//预警发布时间
)
