package app.list

import com.drakeet.multitype.MultiTypeAdapter

/** The MultiType adapter that the list screens register their item delegates on. */
open class AppListAdapter : MultiTypeAdapter() {
    var data: List<Any>
        get() = items
        set(value) {
            items = value
        }
}
