/*
 * Builds the options for one weather widget instance. getConfig returns a callback whose only
 * active handler opens the city picker for this appWidgetId. getItems returns the option rows in
 * the order toggle, slider, then six style rows, while their ids run 0, 7 and then 1 to 6. Every
 * stored value that is read or keyed here is tied to appWidgetId, so each widget keeps its own
 * settings.
 */
package app.weather.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import app.storage.MmkvStore
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.Item
import app.ui.cards.ItemList.SliderItem
import app.ui.cards.ItemList.ToggleItem
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.weather.WeatherCityActivity
import java.util.LinkedList

class WeatherCityOptions(
    appWidgetId: Int,
    widgetType: Int
) : WidgetConfig(appWidgetId, widgetType) {
    override fun getConfig(): AdCallback {
        return object : AdCallback {
            override fun onMessage(activity: Activity, index: Int, message: String) {}

            /**
             * Only index 0 reacts, and the toggle row built in getItems also has id 0. The
             * activity receives appWidgetId under an extra whose name is a decoded string.
             */
            override fun onOpen(activity: Activity, index: Int) {
                if (index == 0) {
                    activity.startActivity(Intent(activity, WeatherCityActivity::class.java).putExtra(StringDecoder.decode(""), appWidgetId))
                }
            }

            override fun onProgress(activity: Activity, index: Int, value: Float) {}

            override fun onToggle(activity: Activity, index: Int, value: Boolean) {}

            override fun onFailure(activity: Activity, index: Int, message: String) {}

            override fun onCount(activity: Activity, index: Int, count: Int) {}
        }
    }

    override fun getItems(): List<Item> {
        val items = LinkedList<Item>()
        // The toggle's value is whatever MmkvStore holds under a decoded prefix followed by
        // appWidgetId.
        items.add(
            ToggleItem(
                0, "", StringDecoder.decode(""),
                MmkvStore.getString(StringDecoder.decode("") + appWidgetId), true
            )
        )
        // The slider spans 1 to 4, starts at 4 and has stepCount 0. Its key is a decoded prefix
        // followed by appWidgetId.
        items.add(
            SliderItem(
                7, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), "",
                minValue = 1.0f, maxValue = 4.0f, value = 4.0f, stepCount = 0
            )
        )
        // The style rows use white, 100, 10 and 14 as defaults, and the widget renderers pass
        // these same numbers as fallbacks to their WidgetStyles reads.
        items.add(WidgetStyles.createLabelItem(1, appWidgetId, Color.WHITE))
        items.add(WidgetStyles.createTextItem(2, appWidgetId, 100f))
        items.add(WidgetStyles.createBannerItem(3, appWidgetId, 10f))
        items.add(WidgetStyles.createCardItem(4, appWidgetId))
        items.add(WidgetStyles.createDetailItem(5, appWidgetId, 14f))
        items.add(WidgetStyles.createTagItem(6, appWidgetId))
        return items
    }
}
