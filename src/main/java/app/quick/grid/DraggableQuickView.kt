/*
 * FrameLayout that inflates the card_list layout into itself and wraps it in a CardListBinding. It
 * also owns a QuickLaunchAdapter. updateItems diffs the adapter's current list against a new one,
 * sends the changes to the adapter, stores the new list and scrolls to the last index. Detaching
 * clears the adapter listener and drops the touch helper and the binding.
 */
package app.quick.grid

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.crypto2.StringDecoder
import app.quick.launch.QuickLaunchAdapter
import app.quick.launch.QuickLaunchDiffCallback
import app.ui.binding.CardListBinding
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.weibo.R

class DraggableQuickView(context: Context) : FrameLayout(context, null, 0, 0) {

    val adapter: QuickLaunchAdapter
    var binding: CardListBinding?
    var touchHelper: ItemTouchHelper? = null

    init {
        adapter = QuickLaunchAdapter()
        // The layout is inflated without attaching and then added by hand, so the root view stays
        // available for the binding.
        binding = LayoutInflater.from(context).inflate(R.layout.card_list, this, false).apply {
            addView(this)
        }.let { root ->
            val label = root.findViewById<LinearLayout>(R.id.label)
            // The list is looked up only after the label is found, so the error below names the
            // first id that is missing.
            val list = if (label == null) null else root.findViewById<RecyclerView>(R.id.list)
            // The exception message is a decoded prefix plus the resource name of the missing id.
            if (label == null || list == null) throw NullPointerException(StringDecoder.decode("") + root.resources.getResourceName(if (label == null) R.id.label else R.id.list))
            // The same root view is passed as the card and again as the third binding argument.
            CardListBinding(root as CardView, label, root, list)
        }
    }

    fun updateItems(list: List<QuickLaunchBean>) {
        // The diff is computed against the items held before the swap, so it must run before
        // adapter.items is replaced.
        val diffResult = DiffUtil.calculateDiff(QuickLaunchDiffCallback(adapter.items as List<QuickLaunchBean>, list))
        diffResult.dispatchUpdatesTo(adapter)
        adapter.items = list
        // With an empty list this asks for position -1. After detach, binding is null and the call
        // does nothing.
        binding?.recyclerList?.scrollToPosition(list.size - 1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter.listener = null
        touchHelper = null
        binding = null
    }

}
