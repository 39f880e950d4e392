/*
 * Builds a separate subclass instance by copying all eight fields of the given CityItem in init.
 * CityItem.convert can then turn it back into the base type.
 */
package com.orange.widget.master.module.weather.city.bean

import androidx.annotation.Keep

@Keep
class RecentCityItem(item: CityItem) : CityItem() {
    init {
        city = item.city
        cityId = item.cityId
        country = item.country
        province = item.province
        lat = item.lat
        lon = item.lon
        region = item.region
        street = item.street
    }
}
