/*
 * Supplies its widget's settings header: a tag item with id 888, keyed by a decoded prefix plus
 * appWidgetId, titled and labeled with decoded strings, and offering three decoded tags.
 */
package app.news.zhihu.widget

import app.crypto2.StringDecoder
import app.ui.cards.ItemList

class FeedCardH(appWidgetId: Int, widgetType: Int) : NewsWidgetSettings(appWidgetId, widgetType) {

    override fun getHeaderItem(): ItemList.Item {
        val objectList = arrayListOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
        val action = StringDecoder.decode("")
        val key = StringDecoder.decode("") + appWidgetId
        return ItemList.TagItem(888, key, StringDecoder.decode(""), "",
                tags = objectList,
                label = action)
    }
}
