/*
 * Card with a header title and a four-column grid of QuickLaunchBean tiles. setContent sets the
 * title, registers an editable item delegate wired to the given listener, attaches the grid layout
 * manager and adapter, loads the items and returns the view for chaining.
 */
package app.quick.grid

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.quick.launch.QuickLaunchAdapter
import app.quick.launch.QuickLaunchListener
import app.ui.binding.CardRecyclerBinding
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.module.quick.view.QuickGridLayoutManager

class QuickLaunchView(context: Context) : FrameLayout(context, null, 0, 0) {

    var binding: CardRecyclerBinding?
    val adapter: QuickLaunchAdapter

    init {
        adapter = QuickLaunchAdapter()
        binding = CardRecyclerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setContent(title: String, list: List<QuickLaunchBean>, listener: QuickLaunchListener): QuickLaunchView {
        binding?.headerTitle?.text = title
        // A new delegate is registered on each call, binding the tiles to the listener given this
        // time.
        adapter.register(QuickLaunchBean::class.java, QuickLaunchItemAdapter(editable = true, listener = listener))
        binding?.resultList?.layoutManager = QuickGridLayoutManager(context, 4)
        binding?.resultList?.adapter = adapter
        adapter.items = list
        // Unlike DraggableQuickView, this refreshes the whole list instead of computing a diff.
        adapter.notifyDataSetChanged()
        return this
    }

    /**
     * Once detached, binding is null and later setContent calls skip all view updates.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter.listener = null
        binding = null
    }
}
