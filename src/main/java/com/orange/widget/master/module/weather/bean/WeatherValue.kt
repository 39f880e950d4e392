/*
 * Payload model that groups a city's alarms, forecast lists, indexes, air-quality data, realtime
 * reading, sun times and hourly forecast into one immutable value.
 */
package com.orange.widget.master.module.weather.bean

import androidx.annotation.Keep

@Keep
data class WeatherValue (
    val alarms:List<Alarm>,
    val city:City,
    val fullWeathers: List<FullWeather>,
    val indexes:List<Indexe>,
    val pm25: Pm25,
    val pm25Correlation:List<Pm25Correlation>,
    val realtime: Realtime,
    val sunRisesDownOverall: SunRisesDownOverall,
    val weatherHourlys: List<WeatherHourly>
)
