/*
 * Provides the settings rows and the event callback for a weather widget identified by
 * appWidgetId. getItems always adds the city row and the text, banner and switch rows (ids 0, 2,
 * 3, 5); it adds the label and divider rows (ids 4, 7) only when a per-widget MmkvStore flag is
 * true. getConfig's callback ties events back to those ids: opening row 0 starts
 * WeatherCityActivity, and toggling row 5 inside WidgetSettingActivity calls loadSettingPage.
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
import com.orange.widget.master.module.setting.WidgetSettingActivity
import com.orange.widget.master.module.weather.WeatherCityActivity
import java.util.LinkedList

class WeatherWidgetSettings(appWidgetId: Int, widgetType: Int) : WidgetConfig(appWidgetId, widgetType) {

    /**
     * A new callback is built per call; the progress and count handlers are no-ops, while message
     * and failure events are both shown through showMessage.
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
                StringAppender.showMessage("", activity, "", text)
            }

            override fun onFailure(activity: Activity, itemId: Int, text: String) {
                StringAppender.showMessage("", activity, "", text)
            }

            override fun onToggle(activity: Activity, itemId: Int, checked: Boolean) {
                // Only the switch row with id 5 reacts, and only when the host is
                // WidgetSettingActivity; in any other activity the toggle is ignored.
                if (itemId == 5 && activity is WidgetSettingActivity) {
                    activity.loadSettingPage()
                }
            }

            override fun onOpen(activity: Activity, itemId: Int) {
                // Only id 0, the city ToggleItem, is handled; other ids fall through the when
                // without effect.
                when(itemId) {
                    0 -> {
                        activity.startActivity(
                            Intent(activity, WeatherCityActivity::class.java)
                                .putExtra(StringDecoder.decode(""), this@WeatherWidgetSettings.appWidgetId)
                        )
                    }
                }
            }
        }
    }

    override fun getItems(): MutableList<ItemList.Item> {
        // Ids are not in display order: rows appear as 0, 2, 3, 5 and then, conditionally, 4 and
        // 7; ids 1 and 6 are never used here.
        val items = LinkedList<ItemList.Item>()

        val toggleItem = ItemList.ToggleItem(0, "",
            StringDecoder.decode(""), MmkvStore.getString(StringDecoder.decode("") + appWidgetId), true);
        items.add(toggleItem)

        // The text row defaults to 0 and the banner row to 25, unlike the 100 and 10 used by the
        // other settings classes.
        val textItem = WidgetStyles.createTextItem(2, this.appWidgetId, 0f);
        StringAppender.addToList("", textItem, items, textItem);

        val bannerItem = WidgetStyles.createBannerItem(3, this.appWidgetId, 25f);
        StringAppender.addToList("", bannerItem, items, bannerItem);

        val switchItem = ItemList.SwitchItem(
            5, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), "", -0x1, false
        )
        items.add(switchItem)

        // The flag defaults to false, so a widget with nothing stored shows only the four fixed
        // rows; the result depends on the flag's value when getItems runs.
        if (MmkvStore.isEnabled(StringDecoder.decode("") + appWidgetId, false)) {
            val labelItem = WidgetStyles.createLabelItem(4, this.appWidgetId, -1);
            StringAppender.addToList("", labelItem, items, labelItem);

            val dividerItem = WidgetStyles.createDividerItem(7, this.appWidgetId);
            StringAppender.addToList("", dividerItem, items, dividerItem);
        }

        return items
    }
}
