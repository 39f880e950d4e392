/*
 * Supplies the settings-screen header for a news widget: a tag item offering two decoded choices,
 * stored under a key made unique to each widget by appending appWidgetId.
 */
package app.news.zhihu.widget

import app.crypto2.StringDecoder.decode
import app.ui.cards.ItemList

class CardConfigProvider(
    appWidgetId: Int,
    type: Int
) : NewsWidgetSettings(appWidgetId, type) {

    override fun getHeaderItem(): ItemList.Item {
        val typeList = arrayListOf(decode(""), decode(""))
        return ItemList.TagItem(
            888,
            decode("") + appWidgetId,
            decode(""),
            "",
            0,
            typeList,
            decode(""),
            false
        )
    }
}
