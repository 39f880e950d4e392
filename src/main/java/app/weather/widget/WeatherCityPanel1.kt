/*
 * Supplies the settings screen for one weather widget instance. getItems builds eight
 * configuration rows, and getConfig returns the callback that reacts when those rows are used.
 * Every row is tied to this widget through appWidgetId, either passed to a WidgetStyles factory or
 * appended to a storage key, so each placed widget keeps its own settings. Only opening row 0 has
 * an effect: it launches WeatherCityActivity for this widget.
 */
package app.weather.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import app.crypto2.StringDecoder.decode
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.Item
import app.ui.cards.ItemList.SliderItem
import app.ui.cards.ItemList.ToggleItem
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.weather.WeatherCityActivity
import java.util.LinkedList

class WeatherCityPanel1(appWidgetId: Int, widgetType: Int) : WidgetConfig(appWidgetId, widgetType) {

    override fun getItems(): List<Item> {
            // Row ids run from 0 to 7 in insertion order, and onOpen matches on these ids, so
            // renumbering a row means changing the when branch as well.
            val list = LinkedList<Item>()

            // The toggle's checked state is read back from MmkvStore under a key ending in
            // appWidgetId.
            list.add(ToggleItem(0, "", decode(""), MmkvStore.read(decode("") + appWidgetId), true))
            list.add(WidgetStyles.createLabelItem(1, appWidgetId, Color.WHITE))
            list.add(WidgetStyles.createTextItem(2, appWidgetId, 100f))
            list.add(WidgetStyles.createBannerItem(3, appWidgetId, 10f))
            list.add(WidgetStyles.createCardItem(4, appWidgetId, 30f, 20f))
            // The slider spans 8 to 60 and starts at 45, the same number the widgets fall back to
            // for the time text size.
            list.add(SliderItem(5, decode("") + appWidgetId, decode(""), "", minValue = 8f, maxValue = 60f, value = 45f))
            list.add(WidgetStyles.createSubtitleItem(6, appWidgetId, defaultTextSize = 14f, title = decode("")))
            list.add(WidgetStyles.createDividerItem(7, appWidgetId))

            return list
        }

    override fun getConfig(): AdCallback {
            return object : AdCallback {
                override fun onOpen(activity: Activity, itemId: Int) {
                    // Any id other than 0 falls through without effect, and the remaining
                    // callbacks are empty.
                    when (itemId) {
                        0 -> {
                            // The widget id travels as an extra, so the started activity receives
                            // the instance it was opened for.
                            activity.startActivity(
                                Intent(activity, WeatherCityActivity::class.java).putExtra(decode(""), appWidgetId)
                            )
                        }
                    }
                }

                override fun onToggle(activity: Activity, itemId: Int, value: Boolean) {
                }

                override fun onMessage(activity: Activity, itemId: Int, value: String) {
                }

                override fun onCount(activity: Activity, itemId: Int, value: Int) {
                }

                override fun onProgress(activity: Activity, itemId: Int, value: Float) {
                }

                override fun onFailure(activity: Activity, itemId: Int, value: String) {
                }

            }
        }

}
