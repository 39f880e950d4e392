/*
 * Tells DiffUtil how two item lists differ, matching rows by itemId.
 */
package app.ui.cards

import androidx.recyclerview.widget.DiffUtil

/**
 * Takes the new list first and the old second; swapping them inverts inserts and removals.
 */
class DiffCallback(
    private val newItems: List<ItemList.Item>,
    private val oldItems: List<ItemList.Item>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldId = oldItems[oldItemPosition].itemId
        val newId = newItems[newItemPosition].itemId
        return oldId == newId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Item overrides no equals, so this holds only for the same instance.
        return oldItem == newItem
    }
}
