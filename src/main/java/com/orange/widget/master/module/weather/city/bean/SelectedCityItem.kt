/*
 * Wraps a CityItem as a selected city by copying all eight fields in init, leaving the source
 * object unchanged.
 */
package com.orange.widget.master.module.weather.city.bean

import androidx.annotation.Keep

@Keep
class SelectedCityItem(it: CityItem) : CityItem() {
    init {
        city = it.city
        cityId = it.cityId
        country = it.country
        province = it.province
        lat = it.lat
        lon = it.lon
        region = it.region
        street = it.street
    }
}
