/*
 * City record used for JSON lookups, LitePal storage and Serializable intent extras. The Recent
 * and Selected subclasses copy it field by field, and convert turns a recent entry back into a
 * plain CityItem.
 */
package com.orange.widget.master.module.weather.city.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import org.litepal.crud.LitePalSupport
import java.io.Serializable

@Keep
open class CityItem : LitePalSupport(), Serializable {
    /**
     * Gson maps the short JSON keys n, i, c and p onto these names. The coordinate and address
     * fields below keep their own names.
     */
    @SerializedName(value = "n")
    var city = ""

    @SerializedName(value = "i")
    var cityId = ""

    @SerializedName(value = "c")
    var country = ""

    @SerializedName(value = "p")
    var province = ""

    var lat=""
    var lon=""
    var region=""
    var street=""

    /**
     * True only when both coordinates are set. For example, lat "31.2" with lon "" gives false.
     */
    val isLocationCity: Boolean
        get() = lat.isNotEmpty() && lon.isNotEmpty()

    companion object {
        fun convert(item: RecentCityItem): CityItem {
            val it = CityItem()
            it.city = item.city
            it.cityId = item.cityId
            it.country = item.country
            it.province = item.province
            it.lat = item.lat
            it.lon = item.lon
            it.region = item.region
            it.street = item.street
            return it
        }
    }
}
