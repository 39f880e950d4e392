/*
 * Gathers one city's weather data: real-time, hourly, daily, alarms, indexes and rain forecasts.
 * Every field is a var, and rainForecasts is the only nullable one, so readers must handle its
 * absence.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep
import com.orange.widget.master.module.weather.city.bean.CityItem
import java.util.ArrayList

@Keep
data class WeatherFullData(
    var cityItem: CityItem,
    var realTime: RealTimeData,
    var hourForecasts: ArrayList<HourForecastData>,
    var dayForecasts: ArrayList<DayForecastData>,
    var alarms: ArrayList<AlarmData>,
    var indexes: ArrayList<IndexData>,
    var rainForecasts: RainForecastData?
)
