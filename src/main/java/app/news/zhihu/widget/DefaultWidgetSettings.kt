/*
 * Settings variant whose header entry is a tag item with fixed id 888, titled by a key ending in
 * appWidgetId and offering two tag choices.
 */
package app.news.zhihu.widget

import app.crypto2.StringDecoder
import app.ui.cards.ItemList

/**
 * Default Widget Settings
 */
class DefaultWidgetSettings(appWidgetId: Int, widgetType: Int) :
    NewsWidgetSettings(appWidgetId, widgetType) {

    override fun getHeaderItem(): ItemList.Item {
        return ItemList.TagItem(
            itemId = 888,
            title = StringDecoder.decode("") + appWidgetId,
            subtitle = StringDecoder.decode(""),
            hint = "",
            tags = arrayListOf(StringDecoder.decode(""), StringDecoder.decode("")),
            label = StringDecoder.decode("")
        )
    }
}
