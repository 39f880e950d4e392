/*
 * Applies a ChoiceDialog pick to a TagItem row: the chosen tag becomes the label, is shown in the
 * row, is kept in MMKV under a non-empty title, and is passed to the binder's listener.
 */
package app.settings.items

import android.app.Activity
import android.content.Context
import app.databinding.ItemInfoBinding
import app.dialog.ChoiceDialog
import app.storage.MmkvStore
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.TagItem

class ApplyValueAction(
    private val item: TagItem,
    private val dialog: ChoiceDialog,
    private val labelBinding: ItemInfoBinding,
    private val rowBinding: ItemInfoBinding,
    private val binder: ValueItemBinder
) : Function0<Unit> {
    override fun invoke() {
        // selectedIndex must be a valid index into item.tags, or this throws.
        item.label = item.tags[dialog.selectedIndex]
        labelBinding.titleText.setText(item.label)
        if (item.title.isNotEmpty()) {
            MmkvStore.putString(item.title, item.label)
        }
        val context: Context = rowBinding.rootLayout.getContext()
        // Reporting needs an Activity, so a row in any other context skips it silently.
        if (context is Activity) {
            val listener: AdCallback? = binder.listener
            if (listener != null) {
                listener.onFailure(
                    rowBinding.rootLayout.getContext() as Activity, item.itemId,
                    item.label
                )
            }
        }
    }
}
