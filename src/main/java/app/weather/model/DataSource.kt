package app.weather.model

/** A source of weather data (the type AbstractWeatherModel stands for). */
interface DataSource
