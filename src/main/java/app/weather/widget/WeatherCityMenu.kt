/*
 * Configuration menu for one weather widget instance, built on WidgetConfig. getItems returns
 * seven items with indices 0 to 6: a toggle whose initial state is read from MmkvStore under a key
 * tied to appWidgetId, then six style items from WidgetStyles. The callback from getConfig acts
 * only on onOpen at index 0, which launches WeatherCityActivity with the widget id; every other
 * callback is empty.
 */
package app.weather.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.Item
import app.ui.cards.ItemList.ToggleItem
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.weather.WeatherCityActivity
import java.util.LinkedList

class WeatherCityMenu(
    appWidgetId: Int,
    widgetType: Int
) : WidgetConfig(appWidgetId, widgetType) {

    override fun getConfig(): AdCallback = object : AdCallback {
        override fun onOpen(activity: Activity, index: Int) {
            when (index) {
                // Index 0 matches the toggle item's index in getItems; other indices do nothing.
                // The widget id travels as an extra under a decoded key.
                0 -> activity.startActivity(Intent(activity, WeatherCityActivity::class.java).putExtra(StringDecoder.decode(""), appWidgetId))
            }
        }

        override fun onProgress(activity: Activity, index: Int, pos: Float) {}

        override fun onMessage(activity: Activity, index: Int, text: String) {}

        override fun onFailure(activity: Activity, index: Int, text: String) {}

        override fun onToggle(activity: Activity, index: Int, switch: Boolean) {}

        override fun onCount(activity: Activity, index: Int, count: Int) {}
    }

    override fun getItems(): MutableList<Item> {
        val items = LinkedList<Item>()
        // The toggle's starting value is read with a decoded prefix followed by appWidgetId, so
        // each widget keeps its own state.
        items.add(ToggleItem(0, "", StringDecoder.decode(""), MmkvStore.read(StringDecoder.decode("") + appWidgetId), true))
        // Style item defaults: Color.WHITE, 100f, 10f and 14f. Indices must stay unique and line
        // up with the ones checked in onOpen.
        items.add(WidgetStyles.createLabelItem(1, appWidgetId, Color.WHITE))
        items.add(WidgetStyles.createTextItem(2, appWidgetId, 100f))
        items.add(WidgetStyles.createBannerItem(3, appWidgetId, 10f))
        items.add(WidgetStyles.createCardItem(4, appWidgetId))
        items.add(WidgetStyles.createFontSizeItem(5, appWidgetId, 14f))
        items.add(WidgetStyles.createTagItem(6, appWidgetId))
        return items
    }
}
