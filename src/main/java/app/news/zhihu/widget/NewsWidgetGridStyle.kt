/*
 * Settings screen for the grid widget that adds a per-widget switch and a five-option tag header
 * to the base settings.
 */
package app.news.zhihu.widget

import app.ui.cards.ItemList
import app.crypto2.StringDecoder

class NewsWidgetGridStyle(appWidgetId: Int, widgetType: Int) :
    NewsWidgetSettings(appWidgetId, widgetType) {
    /**
     * Switch id 777 is fixed on and not selectable; its key ends in appWidgetId, so each widget
     * instance has its own entry.
     */
    override fun getExtraItem(): ItemList.Item {
        return ItemList.SwitchItem(
            777,
            StringDecoder.decode("") + appWidgetId,
            StringDecoder.decode(""),
            "",
            selectable = false,
            on = true
        )
    }

    /**
     * Header id 888 offers five tags, one more than the simple config.
     */
    override fun getHeaderItem(): ItemList.Item {
        return ItemList.TagItem(
            888,
            StringDecoder.decode("") + appWidgetId,
            StringDecoder.decode(""),
            "",
            tags = arrayListOf(
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode("")
            ),
            label = StringDecoder.decode("")
        )
    }
}
