/*
 * Supplies the header item for a news widget's settings list: a TagItem offering two decoded
 * choices.
 */
package app.news.zhihu.widget

import app.ui.cards.ItemList
import app.crypto2.StringDecoder

internal class NewsWidgetHeaderSettings(
        appWidgetId: Int,
        widgetCardType: Int) : NewsWidgetSettings(appWidgetId, widgetCardType) {

    override fun getHeaderItem(): ItemList.Item? {
        val itemList = ArrayList<String>()
        itemList.add(StringDecoder.decode(""))
        itemList.add(StringDecoder.decode(""))
        // Adding appWidgetId to the key gives each widget instance its own stored choice.
        return ItemList.TagItem(0x378, StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""), "", 0, itemList,
                StringDecoder.decode(""))
    }
}
