/*
 * Chooses the view delegate class for a ToggleItem from its enabled flag.
 */
package app.ui.cards

import app.settings.items.ChipCardAdapter
import app.settings.items.ThumbCardAdapter
import com.drakeet.multitype.ItemViewDelegate
import kotlin.reflect.KClass

object ItemTypeResolver : (Int, ItemList.ToggleItem) -> KClass<out ItemViewDelegate<ItemList.ToggleItem, *>> {

    override fun invoke(type: Int, value: ItemList.ToggleItem): KClass<out ItemViewDelegate<ItemList.ToggleItem, *>> {
        // The type argument is ignored; only enabled matters.
        return if (value.enabled)
            ThumbCardAdapter::class
        else
            ChipCardAdapter::class
    }
}
