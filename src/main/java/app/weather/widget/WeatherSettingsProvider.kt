/*
 * Supplies the settings screen for the weather widget: getItems builds an ordered list of eight
 * items at positions 0 to 7, and getConfig returns the callback that reacts to the user's actions
 * on them. Only position 0, a toggle row whose value is the string stored for this widget id, has
 * an action: opening it launches WeatherCityActivity with the widget id as an extra. The other
 * items come from WidgetStyles factories plus one slider, all keyed by appWidgetId so each widget
 * keeps its own style.
 */
package app.weather.widget

import android.app.Activity
import android.content.Intent
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.Item
import app.ui.cards.ItemList.SliderItem
import app.ui.cards.ItemList.ToggleItem
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.weather.WeatherCityActivity
import java.util.LinkedList

/**
 * 天气设置 Provider
 * 提供城市选择及样式配置
 */
class WeatherSettingsProvider(
    appWidgetId: Int,
    widgetType: Int
) : WidgetConfig(appWidgetId, widgetType) {

    override fun getConfig(): AdCallback = object : AdCallback {
        override fun onOpen(activity: Activity, position: Int) {
            // 第一项打开城市选择
            if (position == 0) {
                activity.startActivity(
                    Intent(activity, WeatherCityActivity::class.java)
                        .putExtra(StringDecoder.decode(""), appWidgetId)
                )
            }
        }

        // The remaining callbacks are empty, so no other event has an effect here.
        override fun onMessage(activity: Activity, position: Int, content: String) {}

        override fun onFailure(activity: Activity, position: Int, content: String) {}

        override fun onProgress(activity: Activity, position: Int, progress: Float) {}
        override fun onToggle(activity: Activity, position: Int, isOn: Boolean) {}
        override fun onCount(activity: Activity, position: Int, count: Int) {}
    }

    override fun getItems(): List<Item> {
        val list = LinkedList<Item>()

        list.add(
            ToggleItem(
                0,
                "",
                StringDecoder.decode(""),
                MmkvStore.getString("${StringDecoder.decode("")}$appWidgetId"),
                true
            )
        )

        val styles = WidgetStyles

        list.add(styles.createLabelItem(1, appWidgetId, -1))

        list.add(styles.createTextItem(2, appWidgetId, 100f))

        list.add(styles.createBannerItem(3, appWidgetId, 10f))

        list.add(styles.createCardItem(4, appWidgetId))

        // The slider runs from 8 to 60, passes 45 as its value and is stored under a key suffixed
        // with the widget id.
        list.add(
            SliderItem(
                5,
                "${StringDecoder.decode("")}$appWidgetId",
                StringDecoder.decode(""),
                "",
                minValue = 8f,
                maxValue = 60f,
                value = 45f
            )
        )

        list.add(styles.createTitleItem(6, appWidgetId, textSize = 14f, title = StringDecoder.decode("")))

        list.add(styles.createTagItem(7, appWidgetId))

        return list
    }
}
