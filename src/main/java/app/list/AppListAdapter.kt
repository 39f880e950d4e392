package app.list

import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter

/** A MultiType list adapter under the names its callers use: data / submitList set the rows. */
class AppListAdapter : MultiTypeAdapter() {

    var data: List<Any>
        get() = items
        set(value) {
            items = value
        }

    fun <T> registerDelegate(clazz: Class<T>, delegate: ItemViewDelegate<T, *>) = register(clazz, delegate)

    fun submitList(list: List<Any>) {
        items = list
    }
}
