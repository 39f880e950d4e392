/*
 * Stores a battery snapshot as JSON in MmkvStore. saveBattery serializes a BatteryBean under a
 * decoded key, and loadBattery parses it back, building a fallback bean when parsing throws.
 */
package battery.util

import android.content.Context
import android.os.BatteryManager
import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.battery.BatteryBean

object BatteryHelper {
    /**
     * 加载电池信息
     */
    fun loadBattery(): BatteryBean {
        var key = StringDecoder.decode("")
        var batteryJson = MmkvStore.getString(key, "")
        var batteryBean: BatteryBean
        try {
            // Malformed JSON makes Gson throw, which leads to the fallback below.
            batteryBean = GsonHolder.gson.fromJson(batteryJson, BatteryBean::class.java)
        } catch (e: Exception) {
            // The fallback holds the live capacity, with -1 for voltage and temperature; an
            // exception from getBatteryCapacity escapes loadBattery.
            batteryBean = BatteryBean(
                getBatteryCapacity(MainApplication.context),
                -1.toFloat(),
                -1.toFloat(),
                StringDecoder.decode("")
            )
        }
        return batteryBean
    }

    /**
     * 获取电池容量
     */
    fun getBatteryCapacity(context: Context): Int {
        var serviceType = StringDecoder.decode("")
        var manager = context.getSystemService(serviceType)
        // getSystemService returns null when no service matches the name, so this fails at once
        // with an exception.
        if (manager == null) {
            throw  NullPointerException(StringDecoder.decode(""))
        }
        // The cast fails if the service is not a BatteryManager; the capacity property is the
        // remaining charge as a percentage.
        return (manager as BatteryManager).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /**
     * 保存电池信息
     */
    fun saveBattery(
        capacity: Int,
        voltage: Float,
        temperature: Float,
        status: String
    ) {
        var batteryBean = BatteryBean(capacity, voltage, temperature, status)
        var key = StringDecoder.decode("")
        var json = GsonHolder.gson.toJson(batteryBean)
        MmkvStore.putString(key, json)
    }
}
