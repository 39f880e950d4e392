/*
 * Simple settings screen that replaces only the header of NewsWidgetSettings.
 */
package app.news.zhihu.widget

import app.ui.cards.ItemList
import app.crypto2.StringDecoder

class NewsWidgetSimpleConfig(appWidgetId: Int, widgetType: Int) :
    NewsWidgetSettings(appWidgetId, widgetType) {
    /**
     * Header id 888 offers four tags, one fewer than the grid config; its key ends in appWidgetId,
     * so each widget instance gets its own key.
     */
    override fun getHeaderItem(): ItemList.Item {
        return ItemList.TagItem(
            888,
            StringDecoder.decode("") + appWidgetId,
            StringDecoder.decode(""),
            "",
            tags = arrayListOf(
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")
            ),
            label = StringDecoder.decode("")
        )
    }
}
