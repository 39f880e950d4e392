/*
 * Searches stored cities by binding the key, with a suffix, to three placeholders in a LitePal
 * where clause. An empty key returns an empty list without querying.
 */
package app.weather.city.loader

import app.crypto2.StringDecoder

import com.orange.widget.master.module.weather.city.bean.CityItem

import org.litepal.LitePal

fun searchCity(key: String): ArrayList<CityItem> {
    val items = arrayListOf<CityItem>()
    if (key.isNotEmpty()) {
        items.addAll(
            LitePal.where(
                StringDecoder.decode(""),
                "$key${StringDecoder.decode("")}", "$key${StringDecoder.decode("")}", "$key${StringDecoder.decode("")}"
            ).find(CityItem::class.java, true)
        )
    }
    return items
}
