/*
 * Builds the settings list for one widget instance and handles messages sent back from it.
 * getItems supplies a placeholder with id 99, a four-option tag item with id 888 and five style
 * items with ids 0 to 4. The AdCallback from getConfig reacts only to id 99, so here only messages
 * from the placeholder have any effect.
 */
package app.news.zhihu.widget

import android.app.Activity
import androidx.core.content.ContextCompat
import app.storage.MmkvStore
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.feed.scrape.NewsItemFactory
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.MainApplication
import com.orange.widget.weibo.R
import java.util.LinkedList

class NewsWidgetSettings2(appWidgetId: Int, widgetType: Int) : WidgetConfig(appWidgetId, widgetType) {
    override fun getConfig(): AdCallback {
        return object : AdCallback {
            override fun onMessage(activity: Activity, id: Int, message: String) {
                when (id) {
                    99 -> {
                        val mmkv = MmkvStore
                        // Both keys end in appWidgetId, so only this instance's stored Long and
                        // String are touched: the Long is reset to 0 and the String is cleared.
                        // The message text is ignored.
                        mmkv.putLong(StringDecoder.decode("") + appWidgetId, 0L)
                        mmkv.putString(StringDecoder.decode("") + appWidgetId, "")
                    }
                }
            }


            /**
             * The remaining callbacks do nothing, so counts, toggles, opens, progress and failures
             * are ignored for this widget.
             */
            override fun onCount(activity: Activity, id: Int, len: Int) {
            }

            override fun onToggle(activity: Activity, id: Int, isCheck: Boolean) {

            }

            override fun onOpen(activity: Activity, id: Int) {

            }

            override fun onProgress(activity: Activity, id: Int, progress: Float) {

            }

            override fun onFailure(activity: Activity, id: Int, message: String) {
            }
        }
    }

    override fun getItems(): MutableList<ItemList.Item> {
        // Items are returned in the order they are added.
        val items = LinkedList<ItemList.Item>()

        items.add(NewsItemFactory.createPlaceholder(99, appWidgetId))
        items.add(
            NewsItemFactory.createItem(
                888,
                appWidgetId,
                arrayListOf(
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode("")
                ),
                StringDecoder.decode("")
            )
        )

        // Style items take ids 0 to 4 with defaults -1, 0, 10, the default tag color and 13.
        items.add(WidgetStyles.createLabelItem(0, appWidgetId, -1))

        items.add(WidgetStyles.createTextItem(1, appWidgetId, 0f))

        items.add(WidgetStyles.createBannerItem(2, appWidgetId, 10f))

        items.add(
            WidgetStyles.createTagItem(
                3,
                appWidgetId,
                ContextCompat.getColor(MainApplication.getAppContext(), R.color.settings_tag_default),
                StringDecoder.decode("")
            )
        )

        items.add(
            WidgetStyles.createIconItem(
                4,
                appWidgetId,
                defaultValue = 13f
            )
        )

        return items
    }
}
