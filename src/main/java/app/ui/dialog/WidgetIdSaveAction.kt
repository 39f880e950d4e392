/*
 * Adds one widget id to the saved id set in MMKV and then shows a message on the given dialog; it
 * works as a no-argument function.
 */
package app.ui.dialog

import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.dialog.BaseDialog
import app.storage.MmkvStore
import java.util.LinkedHashSet

class WidgetIdSaveAction(private val widgetId: Int, private val dialog: BaseDialog) : () -> Unit {
    override fun invoke() {
        // The LinkedHashSet ignores an id that is already saved and keeps the order of the rest.
        val savedIds = LinkedHashSet(MmkvStore.getIntSet(StringDecoder.decode("")))
        savedIds.add(widgetId)
        val key = StringDecoder.decode("")
        // MMKV 只能保存字符串集合
        val stringIds = LinkedHashSet<String>()
        for (id in savedIds) {
            stringIds.add(id.toString())
        }
        MmkvStore.mmkv?.encode(key, stringIds)
        ViewUtils.showDialogMessage(dialog, StringDecoder.decode(""))
    }
}
