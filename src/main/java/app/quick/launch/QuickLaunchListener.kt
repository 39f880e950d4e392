/*
 * Callbacks for delete, drag-reorder and click events in the quick-launch list. Moves are reported
 * as adapter positions.
 */
package app.quick.launch

import com.orange.widget.master.module.quick.bean.QuickLaunchBean

interface QuickLaunchListener {
    fun onItemDelete(bean: QuickLaunchBean)
    fun onItemMoved(fromPosition: Int, toPosition: Int)
    fun onItemClick(bean: QuickLaunchBean)
}
