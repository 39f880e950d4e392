package app.ui.cards

import java.util.LinkedList

class ItemList {
    val items = LinkedList<Item>()
    fun addItem(item: Item): ItemList {
        items.add(item)
        return this
    }

    open class Item(
        val itemId: Int,
        val title: String,
        var subtitle: String,
        private var hint: String,
        var iconRes: Int = -1,
        var selectable: Boolean = false,
        var visible: Boolean = true,
        var tooltip: String = ""
    ) {
        fun setHint(hint: String) {
            this.hint = hint
        }
    }

    class HintItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        iconRes: Int = -1,
        selectable: Boolean = false,
        tooltip: String = ""
    ) : Item(
        itemId, title, subtitle, hint,
        iconRes, selectable, tooltip = tooltip
    )

    class CountItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        iconRes: Int,
        selectable: Boolean,
        val count: Int
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable)

    class IndexItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        iconRes: Int = -1,
        val index: Int,
        selectable: Boolean = false,
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable)

    class SliderItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        iconRes: Int = -1,
        val minValue: Float = 0f,
        val maxValue: Float = 100f,
        val value: Float = 50f,
        val stepCount: Int = 0,
        val scale: Float = 1.0f,
        selectable: Boolean = false,
        visible: Boolean = false
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable, visible)

    class SwitchItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        iconRes: Int = -1,
        var on: Boolean,
        selectable: Boolean = false
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable)

    class TagItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String = "",
        iconRes: Int = -1,
        val tags: ArrayList<String> = ArrayList(),
        var label: String,
        selectable: Boolean = false
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable)

    class CheckItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        var selected: Boolean = true,
        iconRes: Int = -1,
        selectable: Boolean = false
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable)

    class ToggleItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        var checked: Boolean = true,
        iconRes: Int = -1,
        var enabled: Boolean = false,
        selectable: Boolean = false
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable)

    class EmptyItem : Item(0, "", "", "", 0, false, false, "")
}
