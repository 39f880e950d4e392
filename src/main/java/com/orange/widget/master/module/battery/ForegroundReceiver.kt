/*
 * Stores battery state and refreshes widgets in response to broadcasts, choosing a branch by
 * intent action. One branch builds a BatteryBean from intent extras and saves it as JSON. Two
 * other branches rewrite the saved reading through BatteryHelper. All three of these then start
 * widget update jobs. A further branch restarts widget updates at most once per ten minutes while
 * the screen is on, and triggerAction restarts them unconditionally.
 */
package com.orange.widget.master.module.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.PowerManager
import app.common.TextCodec
import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import timber.log.Timber as AppLog
import app.storage.MmkvStore
import app.ui.dialog.AppWidgetUpdater
import app.widget.catalog.WidgetCatalog
import battery.util.BatteryHelper

class ForegroundReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Action whose branch restarts widget updates without the ten-minute throttle.
         */
        @JvmField
        val triggerAction: String = StringDecoder.decode("")
    }

    /**
     * Starts one update job for each ID that filterIdsByList keeps from group500Ids; the intent is
     * only used for the log.
     */
    fun updateBatteryWidgets(context: Context, intent: Intent) {
        AppLog.d(StringDecoder.decode("") + intent.action + StringDecoder.decode(""))
        val ids = WidgetCatalog.filterIdsByList(context, WidgetCatalog.group500Ids)
        AppLog.d(StringDecoder.decode("") + ids)
        for (id in ids) {
            AppWidgetUpdater.startUpdateJob(context, id)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            StringDecoder.decode("") -> {
                val level = intent.getIntExtra(StringDecoder.decode(""), 0)
                // Float division: a raw 4200 becomes 4.2, and on the next line a raw 305 becomes
                // 30.5; missing extras give 0.
                val voltage = intent.getIntExtra(StringDecoder.decode(""), 0).toFloat() / 1000
                val temp = intent.getIntExtra(StringDecoder.decode(""), 0).toFloat() / 10
                // A missing status defaults to BATTERY_STATUS_UNKNOWN and falls to the else
                // branch.
                val status = intent.getIntExtra(StringDecoder.decode(""), BatteryManager.BATTERY_STATUS_UNKNOWN)
                val statusString: String = when (status) {
                    BatteryManager.BATTERY_STATUS_CHARGING -> StringDecoder.decode("")
                    BatteryManager.BATTERY_STATUS_DISCHARGING -> ""
                    BatteryManager.BATTERY_STATUS_NOT_CHARGING -> StringDecoder.decode("")
                    BatteryManager.BATTERY_STATUS_FULL -> StringDecoder.decode("")
                    else -> StringDecoder.decode("")
                }
                val battery = BatteryBean(level, voltage, temp, statusString)
                MmkvStore.putString(StringDecoder.decode(""), GsonHolder.gson.toJson(battery))
                updateBatteryWidgets(context, intent)
            }
            StringDecoder.decode("") -> {
                val currentTime = System.currentTimeMillis()
                val previousTime = MmkvStore.getLong(StringDecoder.decode(""), 0L)

                val delta = currentTime - previousTime
                // This is ten minutes in milliseconds. With no stored time, the default 0 makes
                // delta the whole current time, so the first event passes.
                if (delta > 10 * 60 * 1000) {
                    // A failed service lookup or cast is logged and treated as screen off, so no
                    // restart happens.
                    val interactive = try {
                        (context.getSystemService(TextCodec.decode("")) as PowerManager).isScreenOn
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                    if (interactive) {
                        AppLog.d(StringDecoder.decode(""))

                        AppWidgetUpdater.restartWidgetUpdates(context)
                    }
                }

                // Written on every event, so the ten minutes count from the latest event, not from
                // the latest restart.
                MmkvStore.putLong(StringDecoder.decode(""), currentTime)
            }
            triggerAction -> {
                AppLog.d(StringDecoder.decode(""))

                AppWidgetUpdater.restartWidgetUpdates(context)
            }
            StringDecoder.decode("") -> {
                // Keeps the stored voltage and temperature but replaces the level with
                // getBatteryCapacity and the status with the given value.
                val currentBattery = BatteryHelper.loadBattery()
                BatteryHelper.saveBattery(BatteryHelper.getBatteryCapacity(context), currentBattery.voltage, currentBattery.temp, "")
                updateBatteryWidgets(context, intent)
            }
            StringDecoder.decode("") -> {
                val currentBattery = BatteryHelper.loadBattery()
                BatteryHelper.saveBattery(BatteryHelper.getBatteryCapacity(context), currentBattery.voltage, currentBattery.temp, StringDecoder.decode(""))
                updateBatteryWidgets(context, intent)
            }
        }
    }
}
