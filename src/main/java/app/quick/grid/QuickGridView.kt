/*
 * FrameLayout that inflates a CardRecyclerBinding attached to itself and creates a
 * QuickLaunchAdapter. Nothing here sets the list's layout manager or adapter.
 */
package app.quick.grid

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.quick.launch.QuickLaunchAdapter
import app.ui.binding.CardRecyclerBinding

class QuickGridView(context: Context) : FrameLayout(context, null, 0, 0) {

    var binding: CardRecyclerBinding?
    val adapter: QuickLaunchAdapter

    init {
        adapter = QuickLaunchAdapter()
        binding = CardRecyclerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Detaching clears the adapter's listener and the binding, so binding is null from then on.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter.listener = null
        binding = null
    }
}
