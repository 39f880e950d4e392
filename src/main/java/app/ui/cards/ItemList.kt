/*
 * Holds list rows as a chainable list of items. Item carries the fields every row shares, and each
 * subclass adds the state for one kind of row, such as a count, slider range, switch, tags or
 * check state. DiffCallback compares these rows by itemId, and ItemTypeResolver picks a view for
 * ToggleItem from its enabled flag.
 */
package app.ui.cards

import java.util.LinkedList

class ItemList {
    val items = LinkedList<Item>()
    /**
     * Returns the same list so adds can be chained.
     */
    fun addItem(item: Item): ItemList {
        items.add(item)
        return this
    }

    /**
     * Open so each row kind can subclass it; JvmField exposes these to Java as plain fields.
     */
    open class Item(
        @JvmField val itemId: Int,
        @JvmField val title: String,
        @JvmField var subtitle: String,
        @JvmField var hint: String,
        @JvmField var iconRes: Int = -1,
        @JvmField var selectable: Boolean = false,
        @JvmField var visible: Boolean = true,
        @JvmField var tooltip: String = ""
    ) {
        /**
         * Does the same as assigning hint directly.
         */
        fun setHint(hint: String) {
            this.hint = hint
        }
    }

    /**
     * tooltip is passed by name, so visible keeps its default of true.
     */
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

    /**
     * index follows a defaulted iconRes, so callers that omit iconRes must name index.
     */
    class IndexItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        iconRes: Int = -1,
        val index: Int,
        selectable: Boolean = false,
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable)

    /**
     * Unlike the other rows this one starts hidden, since visible defaults to false and is
     * forwarded to Item.
     */
    class SliderItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        iconRes: Int = -1,
        val minValue: Float = 0f,
        val maxValue: Float = 100f,
        val value: Float = 50f,
        @JvmField val stepCount: Int = 0,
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
        @JvmField val tags: ArrayList<String> = ArrayList(),
        @JvmField var label: String,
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

    /**
     * enabled decides which view ItemTypeResolver uses for this row.
     */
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

    // A row of four check boxes whose states are stored together as one bit mask
    class CheckGroupItem(
        itemId: Int,
        title: String,
        subtitle: String,
        hint: String,
        iconRes: Int = -1,
        selectable: Boolean = false
    ) : Item(itemId, title, subtitle, hint, iconRes, selectable)

    /**
     * Placeholder row with id 0, iconRes 0 rather than -1, and hidden.
     */
    class EmptyItem : Item(0, "", "", "", 0, false, false, "")
}
