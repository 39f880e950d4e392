/*
 * Builds a quick launch widget's settings page. getItems lists the setting cards in display order,
 * and getConfig supplies the callback that reacts when a card is opened. Item 100 shows a string
 * stored in MmkvStore for this widget id. Opening item 100 starts QuickLaunchActivity for a
 * result, passing the widget id and a false flag. When that activity returns result code 1,
 * onActivityResult reloads the page so the cards reread stored values.
 */
package app.widget.quick

import android.app.Activity
import android.content.Intent
import app.storage.MmkvStore
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.IndexItem
import app.ui.cards.ItemList.Item
import com.orange.widget.master.module.quick.QuickLaunchActivity
import com.orange.widget.master.module.setting.WidgetSettingActivity
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.quick.launch.QuickLaunchRepository
import app.widget.catalog.WidgetStyles
import java.util.LinkedList

class QuickLaunchPageSetting(appWidgetId: Int, widgetType: Int) : WidgetConfig(appWidgetId, widgetType) {

    override fun getConfig(): AdCallback {
        return object : AdCallback {
            override fun onOpen(activity: Activity, index: Int) {
                // Only item 100 opens anything, and request code 0 is not checked when the result
                // comes back.
                if (index == 100) {
                    activity.startActivityForResult(
                        Intent(activity, QuickLaunchActivity::class.java)
                            .putExtra(StringDecoder.decode(""), appWidgetId)
                            .putExtra(StringDecoder.decode(""), false), 0
                    )
                }
            }

            /**
             * The remaining callbacks do nothing on this page.
             */
            override fun onProgress(activity: Activity, index: Int, value: Float) {}

            override fun onMessage(activity: Activity, index: Int, msg: String) {}

            override fun onFailure(activity: Activity, index: Int, msg: String) {}

            override fun onToggle(activity: Activity, index: Int, checked: Boolean) {}

            override fun onCount(activity: Activity, index: Int, count: Int) {}
        }
    }

    override fun getItems(): List<Item> {
        val list = LinkedList<Item>()
        val repo = QuickLaunchRepository
        // This is the summary text for item 100, read under a decoded key prefix plus the widget
        // id, with a decoded default when nothing is stored.
        val data = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""))
        list.add(repo.createTextItem(100, data))
        list.add(repo.createSliderItem(101, appWidgetId))
        list.add(repo.createSwitchItem(102, appWidgetId))

        val cfg = WidgetStyles
        list.add(cfg.createCardItem(103, appWidgetId, 80f))

        // Ids from 0 onward are shared style cards from WidgetStyles that edit per-widget values;
        // the IndexItem with id 30 sits between the label card and the text card.
        list.add(cfg.createLabelItem(0, appWidgetId, WidgetStyles.textColor))
        list.add(
            IndexItem(
                30,
                StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), "",
                index = -1
            )
        )
        list.add(cfg.createTextItem(1, appWidgetId, 0f))
        list.add(cfg.createBannerItem(2, appWidgetId, 10f))
        list.add(cfg.createTagItem(3, appWidgetId, -1))
        list.add(cfg.createSliderItem(4, appWidgetId, current = 12f))
        return list
    }

    override fun onActivityResult(ctx: WidgetSettingActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than 1 leaves the page unchanged.
        if (resultCode == 1) {
            ctx.loadSettingPage()
        }
    }

}
