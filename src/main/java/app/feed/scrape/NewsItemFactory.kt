package app.feed.scrape

import app.crypto2.StringDecoder
import app.ui.cards.ItemList
import java.util.ArrayList

/**
 * 新闻条目工厂 — 创建热搜卡片对象
 */
object NewsItemFactory {

    fun createItem(valueId: Int, index: Int, locationInfo: ArrayList<String>, intId: String, fileName: String = ""): ItemList.Item {
        val key = StringDecoder.decode("") + index
        return ItemList.TagItem(valueId, key, StringDecoder.decode(""), "", tags = locationInfo, label = intId)
    }

    /** The feed widget settings' choice row: createItem under the name its caller uses. */
    fun createChoiceItem(valueId: Int, index: Int, choices: List<String>, selected: String): ItemList.Item =
        createItem(valueId, index, ArrayList(choices), selected)

    fun createEntry(enumId: Int, index: Int, title: String, propertyNames: ArrayList<String>, tagValue: String, extra: Int): ItemList.Item {
        val key = StringDecoder.decode("") + index
        return ItemList.TagItem(enumId, key, title, iconRes = extra, tags = propertyNames, label = tagValue)
    }

    fun createPlaceholder(typeIndex: Int, index: Int): ItemList.Item {
        val key = StringDecoder.decode("") + index
        return ItemList.HintItem(typeIndex, key, StringDecoder.decode(""),
            hint = StringDecoder.decode(""))
    }
}
