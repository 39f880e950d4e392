/*
 * Multitype delegate that draws a QuickLaunchBean as a tile with its title and an icon chosen by
 * QuickLaunchIcons. The editable flag picks the mode. In editable mode the info icon is hidden and
 * the whole tile gets a click background and a QuickItemSelectClickListener. Otherwise the info
 * icon is shown and only the icon gets a QuickItemToggleClickListener. Both click listeners
 * receive this delegate and the bound item.
 */
package app.quick.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.quick.launch.QuickLaunchIcons
import app.quick.launch.QuickLaunchListener
import app.ui.binding.ItemInfoBinding
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.weibo.R
import com.drakeet.multitype.ItemViewDelegate
import java.lang.ref.WeakReference

internal class QuickLaunchItemAdapter(@JvmField val editable: Boolean, listener: QuickLaunchListener) : ItemViewDelegate<QuickLaunchBean, RecyclerView.ViewHolder>() {

    /**
     * Held weakly so tiles do not keep the listener alive; get() returns null once it is
     * collected.
     */
    @JvmField
    val listenerRef = WeakReference(listener)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ItemInfoBinding.inflate(LayoutInflater.from(context), parent, false)
        return QuickLaunchHolder(binding.root)
    }

    /**
     * The id is the url's hash, so beans with equal urls share an id, and different urls can
     * collide too.
     */
    override fun getItemId(item: QuickLaunchBean): Long {
        return item.url.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: QuickLaunchBean) {
        holder as QuickLaunchHolder
        val binding = ItemInfoBinding.bind(holder.itemView)
        binding.titleText.text = item.title
        binding.infoThumb.setImageResource(QuickLaunchIcons.getIconRes(item))
        // Visibility is set in both branches because a recycled view may come with either state.
        if (editable) {
            binding.infoIcon.visibility = View.GONE
        } else {
            binding.infoIcon.visibility = View.VISIBLE
        }
        if (editable) {
            // In editable mode the root is the click target; the info icon, though hidden, keeps
            // no listener from this delegate.
            binding.root.setBackgroundResource(R.drawable.default_click_background)
            binding.root.setOnClickListener(QuickItemSelectClickListener(this, item))
        } else {
            // Here only the icon reacts to taps, and the root gets no listener from this delegate.
            binding.infoIcon.setOnClickListener(QuickItemToggleClickListener(this, item))
        }
    }

    inner class QuickLaunchHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
