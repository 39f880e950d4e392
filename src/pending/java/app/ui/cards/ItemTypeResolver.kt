package app.ui.cards

import app.settings.items.ChipCardAdapter
import app.settings.items.ThumbCardAdapter
import e.j.a.d_2
import kotlin.reflect.KClass

object ItemTypeResolver : (Int, ItemList.ToggleItem) -> KClass<out d_2<ItemList.ToggleItem, *>> {

    override fun invoke(type: Int, value: ItemList.ToggleItem): KClass<out d_2<ItemList.ToggleItem, *>> {
        return if (value.enabled)
            ThumbCardAdapter::class
        else
            ChipCardAdapter::class
    }
}
