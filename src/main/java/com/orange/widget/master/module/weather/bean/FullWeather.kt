package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class FullWeather(
    val aqi: String, //AQI
    val date: String,
    val fullDate: String,
    val img: Int,//白天天气图标
    val night_img: Int,//夜晚天气图标
    val night_weather: String,//夜间天气
    val quality: String,
    val temp_day_c: String,//白天温度
    val temp_highest_c: String,//最高温度
    val temp_lowest_c: String,//最低温度
    val temp_night_c: String,//夜晚温度
    val weather: String,//白天天气
    val week: String, //星期
)
