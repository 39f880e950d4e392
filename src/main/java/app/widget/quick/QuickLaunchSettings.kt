/*
 * Describes the settings page of a quick-launch widget. getItems builds the ordered setting items
 * for the widget's id, and getConfig supplies the callbacks those items trigger. Opening item 100
 * starts QuickLaunchActivity for a result, and onActivityResult reloads the settings page when the
 * result code is 1.
 */
package app.widget.quick

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import app.crypto2.StringDecoder
import app.quick.launch.QuickLaunchRepository
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.Item
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.quick.QuickLaunchActivity
import com.orange.widget.master.module.setting.WidgetSettingActivity
import app.text.StringAppender
import java.util.LinkedList

class QuickLaunchSettings(
    widgetId: Int, widgetType: Int
) : WidgetConfig(widgetId, widgetType) {

    override fun getConfig(): AdCallback {
        return object : AdCallback {
            /**
             * Only item 100 reacts to being opened. It starts QuickLaunchActivity with request
             * code 0 and passes the widget id and a false flag as extras.
             */
            override fun onOpen(activity: Activity, itemId: Int) {
                if (itemId == 100) {
                    val intent = Intent(
                        activity, QuickLaunchActivity::class.java
                    ).putExtra(StringDecoder.decode(""), appWidgetId)
                        .putExtra(StringDecoder.decode(""), false)
                    activity.startActivityForResult(intent, 0)
                }
            }

            override fun onToggle(activity: Activity, itemId: Int, isChecked: Boolean) {}

            override fun onProgress(activity: Activity, itemId: Int, progress: Float) {}

            /**
             * Message and failure events both pass the item's content to StringAppender.showText.
             * Toggle, progress and count events do nothing for any item.
             */
            override fun onMessage(activity: Activity, itemId: Int, content: String) {
                StringAppender.showText("", activity, "", content)
            }

            override fun onCount(activity: Activity, itemId: Int, count: Int) {}

            override fun onFailure(activity: Activity, itemId: Int, content: String) {
                StringAppender.showText("", activity, "", content)
            }
        }
    }

    override fun getItems(): List<Item> {
        // itemList is filled only through the StringAppender.addItem calls below, in the order
        // they are made.
        val itemList: MutableList<Item> = LinkedList<Item>()

        // Item 100's value is stored per widget. Its MmkvStore key is a decoded prefix followed by
        // appWidgetId, with a decoded fallback.
        var item: Item =
            QuickLaunchRepository.createTextItem(
                100, MmkvStore.getString(StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""))
            )
        StringAppender.addItem("", item, itemList, item)

        item = QuickLaunchRepository.createSliderItem(101, appWidgetId)
        StringAppender.addItem("", item, itemList, item)

        item = QuickLaunchRepository.createSwitchItem(102, appWidgetId)
        StringAppender.addItem("", item, itemList, item)

        // Ids 103 and 0 to 4 are built by WidgetStyles from the widget id plus one fixed argument
        // each.
        item = WidgetStyles.createCardItem(103, appWidgetId, 80f)
        StringAppender.addItem("", item, itemList, item)

        item = WidgetStyles.createLabelItem(0, appWidgetId, Color.WHITE)
        StringAppender.addItem("", item, itemList, item)

        item = WidgetStyles.createTextItem(1, appWidgetId, 0f)
        StringAppender.addItem("", item, itemList, item)

        item = WidgetStyles.createBannerItem(2, appWidgetId, 10f)
        StringAppender.addItem("", item, itemList, item)

        item = WidgetStyles.createTagItem(3, appWidgetId, WidgetStyles.textColor)
        StringAppender.addItem("", item, itemList, item)

        item = WidgetStyles.createSliderItem(4, appWidgetId, current = 12f)
        StringAppender.addItem("", item, itemList, item)

        return itemList
    }

    /**
     * requestCode is not checked, so any result with code 1 reloads the page.
     */
    override fun onActivityResult(
        activity: WidgetSettingActivity, requestCode: Int, resultCode: Int, data: Intent?
    ) {
        if (resultCode == 1) {
            activity.loadSettingPage()
        }
    }
}
