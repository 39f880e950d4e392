/*
 * Supplies the settings rows and the event callback for the one-by-one weather widget identified
 * by appWidgetId. getItems builds rows with fixed integer ids, and getConfig returns an AdCallback
 * whose handlers receive those same ids. Only id 0, the city row, reacts when opened: it launches
 * WeatherCityActivity with the widget id as an extra. Style rows come from WidgetStyles factories,
 * each given a per-row default, and are added through StringAppender.addToList.
 */
package app.weather.widget

import android.app.Activity
import android.content.Intent
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import app.text.StringAppender
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.weather.WeatherCityActivity
import java.util.LinkedList

class Weather1x1Settings(appWidgetId: Int, widgetType: Int) : WidgetConfig(appWidgetId , widgetType) {

    /**
     * A new anonymous callback is built on each call; the progress, count and toggle handlers are
     * no-ops, so only message, failure and open events have any effect.
     */
    override fun getConfig(): AdCallback {
        return object : AdCallback {
            override fun onProgress(activity: Activity, itemId: Int, percent: Float) {
                // Пустая реализация
            }

            override fun onCount(activity: Activity, itemId: Int, position: Int) {
                // Пустая реализация
            }

            override fun onMessage(activity: Activity, itemId: Int, text: String) {
                // Message and failure texts are handled identically: both pass the activity and
                // the incoming text to showMessage.
                StringAppender.showMessage("", activity, "", text)
            }

            override fun onFailure(activity: Activity, itemId: Int, text: String) {
                StringAppender.showMessage("", activity, "", text)
            }

            override fun onOpen(activity: Activity, itemId : Int) {
                // Id 0 is the city ToggleItem added first in getItems; every other id is ignored.
                if (itemId == 0) {
                    activity.startActivity(Intent(
                        activity,
                        WeatherCityActivity::class.java
                    ).putExtra(StringDecoder.decode(""), this@Weather1x1Settings.appWidgetId))
                }
            }

            override fun onToggle(activity: Activity, itemId: Int, checked: Boolean) {
                // Пустая реализация
            }
        }
    }

    override fun getItems(): MutableList<ItemList.Item> {
        val items = LinkedList<ItemList.Item>()
        // The city value is read from MmkvStore under a decoded prefix plus appWidgetId, so widget
        // 42 and widget 43 read separate keys.
        val switchItem = ItemList.ToggleItem(0, "",
            StringDecoder.decode(""), MmkvStore.getString(StringDecoder.decode("") + appWidgetId), true);
        items.add(switchItem)

        // Arguments after the widget id are defaults: -1 for the label, then 100 for text, 10 for
        // banner, 60 for seek and 14 for title; the divider takes none.
        val labelItem = WidgetStyles.createLabelItem(1, this.appWidgetId, -1);
        StringAppender.addToList("", labelItem, items, labelItem);

        val textItem = WidgetStyles.createTextItem(2, this.appWidgetId, 100f);
        StringAppender.addToList("", textItem, items, textItem);


        val bannerItem = WidgetStyles.createBannerItem(3, this.appWidgetId, 10f);
        StringAppender.addToList("", bannerItem, items, bannerItem);


        val seekItem = WidgetStyles.createSeekItem(4, this.appWidgetId, 60f);
        StringAppender.addToList("", seekItem, items, seekItem);

        val titleItem = WidgetStyles.createTitleItem(5, this.appWidgetId, 14f);
        StringAppender.addToList("", titleItem, items, titleItem);

        val dividerItem = WidgetStyles.createDividerItem(6, this.appWidgetId);
        StringAppender.addToList("", dividerItem, items, dividerItem);

        return items
    }
}
