/*
 * At construction, builds a LocationConfig with auto-start and debug turned on, then reads a saved
 * latitude, longitude, summary and city from MmkvStore under decoded keys and copies them into an
 * ExtendedLocation.
 */
package app.location

import android.content.Context
import app.crypto2.StringDecoder
import app.location.ext.ExtendedLocation
import app.location.ext.LocationConfig
import app.storage.MmkvStore

/**
 * 定位初始化
 * 读取已保存的位置信息
 */
class LocationUploader(context: Context) {
    
    
    init {
        val config = LocationConfig().apply {
            isAutoStart = true
            isDebug = true
        }
        
        // 检查是否有保存的位置
        val lat = MmkvStore.getDouble(StringDecoder.decode(""))
        val lng = MmkvStore.getDouble(StringDecoder.decode(""))
        val summary = MmkvStore.getString(StringDecoder.decode(""), "")
        val city = MmkvStore.getString(StringDecoder.decode(""), "")
        
        // A zero latitude or longitude counts as "nothing saved." For example, lat 0.0 with lng
        // 120.5 is skipped, so a point on the equator or prime meridian is never restored.
        if (lat != 0.0 && lng != 0.0) {
            val savedLocation = ExtendedLocation("").apply {
                latitude = lat
                longitude = lng
                this.summary = summary
                this.city = city
            }
        }
    }

    companion object {
        var instance: LocationUploader? = null
    }
}
