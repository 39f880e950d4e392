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
            key = StringDecoder.decode("") + appWidgetId,
            title = StringDecoder.decode(""),
            subTitle = "",
            tags = mutableListOf(StringDecoder.decode(""), StringDecoder.decode("")),
            actionRes = StringDecoder.decode("")
        )
    }
}
