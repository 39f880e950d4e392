/*
 * Builds a news widget's configuration entries and the callback that reacts to them. getItems adds
 * entries in a fixed order: first getHeaderItem, then style entries from WidgetStyles, a category
 * hint, a slider and two switches. Each entry is bound to this widget by a title key ending in
 * appWidgetId. getExtraItem is inserted after the icon entry. getConfig's callback stores a
 * toggled widgetType and turns failure and message events into toasts.
 */
package app.news.zhihu.widget

import android.app.Activity
import android.graphics.Color
import app.crypto2.StringDecoder
import app.feed.scrape.NewsRepository
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import app.text.StringAppender
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles

open class NewsWidgetSettings(appWidgetId: Int, widgetType: Int) :
    WidgetConfig(appWidgetId, widgetType) {

    /**
     * Hook for one optional entry placed after the icon entry. Returning null adds nothing.
     */
    open fun getExtraItem(): ItemList.Item? {
        return null
    }

    /**
     * Subclasses must override this. getItems calls it before anything else and this version
     * throws, so getItems fails without an override.
     */
    open fun getHeaderItem(): ItemList.Item? {
        throw NullPointerException()
    }

    override fun getItems(): MutableList<ItemList.Item> {
        val headerItem = getHeaderItem()
        try {
            val widget = WidgetCatalog.createWidgetProvider(widgetType)
            if (widget is BaseNewsWidget) {
                widget.isPaired()
            }

        } catch (e: Exception) {

        }

        val itemList = ItemList()
        headerItem?.let { itemList.addItem(it) }

        val labelItem = WidgetStyles.createLabelItem(0, appWidgetId, Color.WHITE)
        itemList.addItem(labelItem)

        // The number passed to each WidgetStyles helper becomes that entry's id, and getItems
        // keeps them in this order.
        val highlight = WidgetStyles.createHighlightItem(11, appWidgetId, StringDecoder.decode(""))
        itemList.addItem(highlight)

        val textItem = WidgetStyles.createTextItem(1, appWidgetId, 0f)
        itemList.addItem(textItem)

        val bannerItem = WidgetStyles.createBannerItem(2, appWidgetId, 10f)
        itemList.addItem(bannerItem)

        val newsRepository = NewsRepository
        // The hint shows the repository's category title for the current widgetType.
        val widgetTitle = newsRepository.getCategoryTitle(widgetType)

        itemList.addItem(
            ItemList.HintItem(
                itemId = 20,
                title = StringDecoder.decode("") + appWidgetId,
                subtitle = StringDecoder.decode(""),
                hint = widgetTitle,
                selectable = true
            )
        )

        val imageItem = WidgetStyles.createSpacerItem(
            3, appWidgetId, WidgetStyles.textColor
        )
        itemList.addItem(imageItem)

        val titleItem = WidgetStyles.createTitleItem(12, appWidgetId)
        itemList.addItem(titleItem)

        val iconItem = WidgetStyles.createIconItem(4, appWidgetId)
        itemList.addItem(iconItem)

        getExtraItem()?.let { itemList.addItem(it) }

        // The slider runs from 0 to 50 and starts at its maximum.
        val heightItem = ItemList.SliderItem(
            itemId = 6,
            title = StringDecoder.decode("") + appWidgetId,
            subtitle = StringDecoder.decode(""),
            hint = "",
            minValue = 0f,
            maxValue = 50f,
            value = 50f
        )
        itemList.addItem(heightItem)

        // Switch 7 starts on and switch 8 starts off. Both are stored under their own per-widget
        // title keys.
        val footerItem = ItemList.SwitchItem(
            itemId = 7,
            title = StringDecoder.decode("") + appWidgetId,
            subtitle = StringDecoder.decode(""),
            hint = "",
            on = true
        )
        itemList.addItem(footerItem)

        val headerItem2 = ItemList.SwitchItem(
            itemId = 8,
            title = StringDecoder.decode("") + appWidgetId,
            subtitle = StringDecoder.decode(""),
            hint = "",
            on = false
        )
        itemList.addItem(headerItem2)

        // Returns the entries in the order they were added above.
        return itemList.items
    }

    override fun getConfig(): AdCallback {
        return object : AdCallback {

            override fun onOpen(activity: Activity, pos: Int) {
            }

            override fun onToggle(activity: Activity, pos: Int, isChecked: Boolean) {
                when (pos) {

                    // Toggle 34 swaps widgetType with its paired type: even types go up by one and
                    // odd types go down, so 4 becomes 5 and 5 becomes 4. The result is saved under
                    // a key ending in appWidgetId.
                    34 -> {
                        if (widgetType % 2 == 0) {
                            widgetType += 1
                        } else {
                            widgetType -= 1
                        }
                        MmkvStore.putInt(StringDecoder.decode("") + appWidgetId, widgetType)
                    }
                }
            }

            /**
             * Failure and message events both become toasts showing the given text.
             */
            override fun onFailure(activity: Activity, pos: Int, message: String) {
                StringAppender.showToast("", activity, "", message)
            }

            override fun onMessage(activity: Activity, pos: Int, info: String) {
                StringAppender.showToast("", activity, "", info)
            }

            /**
             * Progress, count and open events are ignored.
             */
            override fun onProgress(activity: Activity, pos: Int, value: Float) {}

            override fun onCount(activity: Activity, pos: Int, value: Int) {
            }
        }
    }
}
