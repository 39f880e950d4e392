/*
 * Callback contract with one method that receives the changed CityItem.
 */
package app.weather.city.listener

import com.orange.widget.master.module.weather.city.bean.CityItem

interface CityItemCallback {
    fun onCityChanged(item: CityItem)

}
