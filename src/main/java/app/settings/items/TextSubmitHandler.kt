/*
 * Applies submitted text to a HintItem: it updates the item and its row at once, saves the text
 * under the item's title when that key is non-empty, and reports it through the owning adapter's
 * listener only when anchorView's context is an Activity.
 */
package app.settings.items

import android.app.Activity
import android.view.View
import app.databinding.ItemSummaryBinding
import app.storage.MmkvStore
import app.ui.cards.ItemList.HintItem

class TextSubmitHandler(
    val item: HintItem,
    val binding: ItemSummaryBinding,
    val anchorView: View,
    val owner: ExpandableCardAdapter
) : (String) -> Unit {

    override fun invoke(text: String) {
        item.setHint(text)
        binding.titleText.text       = text
        binding.titleText.visibility = View.VISIBLE

        if (item.title.isNotEmpty()) MmkvStore.putString(item.title, item.hint)

        if (anchorView.context is Activity) {
            owner.listener?.onMessage(
                anchorView.context as Activity,
                item.itemId,
                text
            )
        }
    }
}
