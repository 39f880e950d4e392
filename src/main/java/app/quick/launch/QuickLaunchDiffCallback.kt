/*
 * DiffUtil callback that compares two QuickLaunchBean snapshots by id only.
 */
package app.quick.launch

import androidx.recyclerview.widget.DiffUtil
import com.orange.widget.master.module.quick.bean.QuickLaunchBean

class QuickLaunchDiffCallback(
    val oldList: List<QuickLaunchBean>,
    val newList: List<QuickLaunchBean>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.id == new.id
    }

    /**
     * Contents count as equal whenever the ids match. An entry whose id is unchanged is never
     * reported as changed, even if its other fields differ.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size
}
