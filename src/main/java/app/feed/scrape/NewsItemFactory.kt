/*
 * Builds settings-row items for a feed widget. Each factory method keys its item by a fixed prefix
 * plus `appWidgetId`, so every widget instance keeps its own stored choice.
 */
package app.feed.scrape

import app.crypto2.StringDecoder
import app.ui.cards.ItemList
import java.util.ArrayList

/**
 * 新闻条目工厂 — 创建热搜卡片对象
 */
object NewsItemFactory {

    /**
     * Produces a tag row whose `tags` are the choices and whose current label is `selected`.
     */
    fun createItem(itemId: Int, appWidgetId: Int, choices: ArrayList<String>, selected: String, fileName: String = ""): ItemList.Item {
        val key = StringDecoder.decode("") + appWidgetId
        return ItemList.TagItem(itemId, key, StringDecoder.decode(""), "", tags = choices, label = selected)
    }

    /** The feed widget settings' choice row: createItem under the name its caller uses. */
    fun createChoiceItem(itemId: Int, appWidgetId: Int, choices: List<String>, selected: String): ItemList.Item =
        createItem(itemId, appWidgetId, ArrayList(choices), selected)

    /**
     * Same as `createItem`, but with a caller-supplied title and icon resource.
     */
    fun createEntry(itemId: Int, appWidgetId: Int, title: String, choices: ArrayList<String>, selected: String, iconRes: Int): ItemList.Item {
        val key = StringDecoder.decode("") + appWidgetId
        return ItemList.TagItem(itemId, key, title, iconRes = iconRes, tags = choices, label = selected)
    }

    /**
     * Builds a hint row carrying decoded title and hint text, instead of a tag row with choices.
     */
    fun createPlaceholder(itemId: Int, appWidgetId: Int): ItemList.Item {
        val key = StringDecoder.decode("") + appWidgetId
        return ItemList.HintItem(itemId, key, StringDecoder.decode(""),
            hint = StringDecoder.decode(""))
    }
}
