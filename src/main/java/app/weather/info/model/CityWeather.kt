package app.weather.info.model

import app.crypto2.StringDecoder
import com.orange.widget.master.module.weather.bean.WeatherFullData
import com.orange.widget.master.module.weather.city.bean.CityItem
import java.io.Serializable

/**
 * Pairs a city with its weather data, which may be missing, as a serializable value whose equality
 * and hash cover both fields.
 */
data class CityWeather(
    var city: CityItem,
    var weather: WeatherFullData?
) : Serializable {

    /**
     * Compares city first and then weather, where null equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CityWeather) {
            return false
        }
        if (city != other.city) {
            return false
        }
        if (weather != other.weather) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = city.hashCode()
        // A null weather adds 0, so equal cities with null weather hash alike, matching equals.
        result = result * 31 + (weather?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "${StringDecoder.decode("")}${city}${StringDecoder.decode("")}${weather})"
}
